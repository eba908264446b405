package com.calmerix.nova.ui

import android.app.AlertDialog
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import com.calmerix.nova.NovaActivity
import com.calmerix.nova.network.HostConnectionCondition
import com.calmerix.nova.network.HostNetworkRules
import com.calmerix.nova.network.NetworkProfileRule
import com.calmerix.nova.network.NetworkProfileRuleStore
import com.calmerix.nova.network.TransportCondition
import com.calmerix.nova.network.YesNoCondition
import com.calmerix.nova.pre.R
import com.calmerix.nova.profiles.ProfilesManager

/** One host's network launch rules: which profile a launch uses on which network. Add, edit and remove. */
class NovaNetworkRulesActivity : NovaActivity() {
    private lateinit var store: NetworkProfileRuleStore
    private lateinit var hostUuid: String
    private lateinit var rules: HostNetworkRules
    private lateinit var list: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hostUuid = intent.getStringExtra("nova.networkRules.hostUuid") ?: return finish()
        title = getString(R.string.nova_network_rules_title, intent.getStringExtra("nova.networkRules.hostName") ?: hostUuid)
        store = NetworkProfileRuleStore(this)
        rules = store.load(hostUuid)
        ProfilesManager.getInstance().load(this)
        list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        setContentView(ScrollView(this).apply { addView(list) })
        render()
    }

    private fun update(next: HostNetworkRules) {
        rules = next
        store.save(hostUuid, next)
        render()
    }

    private fun profileName(uuid: String) = ProfilesManager.getInstance().getProfile(uuid)?.name ?: getString(R.string.nova_network_rules_missing_profile)

    private fun render() {
        list.removeAllViews()
        list.addView(CheckBox(this).apply {
            id = R.id.nova_network_rules_enabled
            setText(R.string.nova_network_rules_enabled)
            isChecked = rules.enabled
            setOnCheckedChangeListener { _, on -> update(rules.copy(enabled = on)) }
        })
        rules.rules.forEachIndexed { index, rule ->
            list.addView(LinearLayout(this).apply {
                addView(TextView(context).apply {
                    text = "${rule.transport.wire} · metered ${rule.metered.wire} · VPN ${rule.novaVpn.wire} · ${rule.hostConnection.wire} → ${profileName(rule.profileUuid)}"
                    layoutParams = LinearLayout.LayoutParams(0, -2, 1f)
                })
                addView(Button(context).apply { setText(R.string.nova_network_rules_edit); setOnClickListener { edit(index) } })
                addView(Button(context).apply {
                    setText(R.string.nova_network_rules_remove)
                    setOnClickListener { update(rules.copy(rules = rules.rules.filterIndexed { i, _ -> i != index })) }
                })
            })
        }
        list.addView(Button(this).apply {
            id = R.id.nova_network_rules_add
            setText(R.string.nova_network_rules_add)
            // A host keeps at most 8 rules, as the store reads them.
            isEnabled = rules.rules.size < 8 && ProfilesManager.getInstance().profiles.isNotEmpty()
            setOnClickListener { edit(-1) }
        })
    }

    /** Edits the rule at [index], or adds one when it is -1. */
    private fun edit(index: Int) {
        val profiles = ProfilesManager.getInstance().profiles.values.toList()
        val old = rules.rules.getOrNull(index)
        val form = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        fun <T> spinner(items: List<T>, label: (T) -> String, selected: T?) = Spinner(this).apply {
            adapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, items.map(label))
            setSelection(items.indexOf(selected).coerceAtLeast(0))
            form.addView(this)
        }
        val profile = spinner(profiles, { it.name }, profiles.firstOrNull { it.uuid.toString() == old?.profileUuid })
        val transport = spinner(TransportCondition.entries, { it.wire }, old?.transport)
        val metered = spinner(YesNoCondition.entries, { "metered ${it.wire}" }, old?.metered)
        val vpn = spinner(YesNoCondition.entries, { "VPN ${it.wire}" }, old?.novaVpn)
        val host = spinner(HostConnectionCondition.entries, { it.wire }, old?.hostConnection)
        AlertDialog.Builder(this).setTitle(if (old == null) R.string.nova_network_rules_add else R.string.nova_network_rules_edit).setView(form)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val profileUuid = profiles.getOrNull(profile.selectedItemPosition)?.uuid?.toString() ?: old?.profileUuid ?: return@setPositiveButton
                val rule = NetworkProfileRule(profileUuid, TransportCondition.entries[transport.selectedItemPosition],
                    YesNoCondition.entries[metered.selectedItemPosition], YesNoCondition.entries[vpn.selectedItemPosition],
                    HostConnectionCondition.entries[host.selectedItemPosition])
                update(rules.copy(rules = if (old == null) rules.rules + rule else rules.rules.mapIndexed { i, r -> if (i == index) rule else r }))
            }
            .setNegativeButton(android.R.string.cancel, null).show()
    }
}
