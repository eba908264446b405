package com.calmerix.nova.preferences

import android.view.KeyEvent
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.calmerix.nova.pre.R

/** An action row (one that opens or runs something rather than holding a value) was chosen. */
data class SettingAction(val key: String)

/** The value a row shows and its pages start from: the stored value, else the default. */
fun stringValue(definition: NovaSettingDefinition, state: NovaSettingsUiState): String =
    when (val value = state.values[definition.key] ?: definition.defaultValue) {
        is NovaSettingValue.StringValue -> value.value
        is NovaSettingValue.IntValue -> value.value.toString()
        is NovaSettingValue.BooleanValue -> value.value.toString()
        null -> ""
    }

/**
 * The Compose settings screen: a categories rail, search, the rows of the chosen category (or the
 * search hits) and one row's detail page. L1/R1 change the category; X resets the focused row.
 */
@Composable
fun NovaSettingsScreen(
    model: NovaSettingsViewModel,
    screenTitle: String,
    subtitle: String,
    onLegacySettings: () -> Unit,
    onLegacyDangerous: () -> Unit,
    onAction: (SettingAction, () -> Unit) -> Unit,
    initialSearchQuery: String = "",
) {
    val state by model.uiState.collectAsState()
    var detail by remember { mutableStateOf<String?>(null) }
    var focusedRow by remember { mutableStateOf<String?>(null) }
    val root = remember { FocusRequester() }
    LaunchedEffect(Unit) { runCatching { root.requestFocus() } }
    LaunchedEffect(initialSearchQuery) { if (initialSearchQuery.isNotEmpty()) model.setQuery(initialSearchQuery) }
    BackHandler(enabled = detail != null || state.isSearchActive) {
        if (detail != null) detail = null else model.setQuery("")
    }
    Column(
        Modifier.fillMaxSize().padding(16.dp).onPreviewKeyEvent { event ->
            if (event.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
            when (event.key.nativeKeyCode) {
                KeyEvent.KEYCODE_BUTTON_L1 -> { detail = null; model.moveCategory(-1); true }
                KeyEvent.KEYCODE_BUTTON_R1 -> { detail = null; model.moveCategory(1); true }
                KeyEvent.KEYCODE_BUTTON_X -> focusedRow?.let(model::definition)?.let { model.reset(it); true } ?: false
                else -> false
            }
        }.focusRequester(root).focusable()
    ) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Column(Modifier.weight(1f)) {
                Text(screenTitle, style = MaterialTheme.typography.titleLarge)
                Text(subtitle, style = MaterialTheme.typography.bodySmall)
            }
            TextButton(onClick = onLegacySettings, modifier = Modifier.testTag("legacy")) { Text("Legacy settings") }
            TextButton(onClick = onLegacyDangerous, modifier = Modifier.testTag("legacy_default")) { Text("Always use legacy") }
        }
        OutlinedTextField(state.query, model::setQuery, Modifier.fillMaxWidth().testTag("search"),
            placeholder = { Text(stringResource(R.string.nova_settings_search_hint)) }, singleLine = true)
        state.tierSaveResult?.takeIf { it != NovaTierSaveResult.SAVED }?.let { Text("Not saved: ${it.name.lowercase()}") }
        Row(Modifier.fillMaxSize()) {
            LazyColumn(Modifier.width(200.dp).testTag("rail")) {
                items(state.categories, key = { it.key }) { category ->
                    val selected = category.key == state.selectedCategoryKey && !state.isSearchActive
                    Text((if (selected) "▸ " else "") + category.title, Modifier.fillMaxWidth()
                        .clickable { detail = null; model.setQuery(""); model.selectCategory(category.key) }.padding(8.dp))
                }
            }
            val open = detail?.let(model::definition)
            if (open != null) NovaSettingDetail(open, state, model) { detail = null }
            else LazyColumn(Modifier.weight(1f).testTag("rows")) {
                items(state.visibleSettings, key = { it.key }) { definition ->
                    NovaSettingRow(definition, state, Modifier.onFocusChanged { if (it.isFocused) focusedRow = definition.key }) {
                        when (definition.type) {
                            NovaSettingType.Toggle -> model.setValue(definition, NovaSettingValue.BooleanValue(stringValue(definition, state) != "true"))
                            NovaSettingType.Slider, NovaSettingType.Select, NovaSettingType.Text -> detail = definition.key
                            else -> onAction(SettingAction(definition.key)) {}
                        }
                    }
                }
            }
        }
    }
}

/** One row: title, summary and the value (a switch for toggles). */
@Composable
fun NovaSettingRow(definition: NovaSettingDefinition, state: NovaSettingsUiState, modifier: Modifier = Modifier, onClick: () -> Unit) {
    Row(modifier.fillMaxWidth().clickable(onClick = onClick).padding(8.dp)) {
        Column(Modifier.weight(1f)) {
            Text(definition.title)
            if (definition.summary.isNotBlank()) Text(definition.summary, style = MaterialTheme.typography.bodySmall)
        }
        when (definition.type) {
            NovaSettingType.Toggle -> Switch(stringValue(definition, state) == "true", { onClick() })
            NovaSettingType.Select -> Text(definition.options.firstOrNull { it.value == stringValue(definition, state) }?.label ?: stringValue(definition, state))
            NovaSettingType.Slider, NovaSettingType.Text -> Text(stringValue(definition, state))
            else -> Unit
        }
    }
}

/** A row's page: a slider, the choices (a disabled one shows why) or a text form, and "Use default". */
@Composable
private fun NovaSettingDetail(definition: NovaSettingDefinition, state: NovaSettingsUiState, model: NovaSettingsViewModel, onDone: () -> Unit) {
    Column(Modifier.padding(8.dp).testTag("detail")) {
        Text(definition.title, style = MaterialTheme.typography.titleMedium)
        val current = stringValue(definition, state)
        when (definition.type) {
            NovaSettingType.Slider -> {
                val min = definition.min ?: 0
                val max = definition.max ?: 100
                val step = definition.step ?: 1
                var position by remember(current) { mutableFloatStateOf(current.toFloatOrNull() ?: min.toFloat()) }
                Text(if (definition.key.contains("bitrate")) NovaBitrateAdvice.text(position.toInt()) else "${position.toInt()}")
                Slider(position, { position = (Math.round((it - min) / step) * step + min).toFloat().coerceIn(min.toFloat(), max.toFloat()) },
                    valueRange = min.toFloat()..max.toFloat(),
                    onValueChangeFinished = { model.setValue(definition, NovaSettingValue.IntValue(position.toInt())) })
            }
            NovaSettingType.Select -> LazyColumn {
                items(definition.options, key = { it.value }) { option ->
                    val enabled = option.disabledReason == null
                    Column(Modifier.fillMaxWidth().clickable(enabled) { model.setValue(definition, NovaSettingValue.StringValue(option.value)); onDone() }.padding(8.dp)) {
                        Text((if (option.value == current) "● " else "") + option.label)
                        (option.disabledReason ?: option.caption)?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
                    }
                }
            }
            else -> {
                var text by remember(current) { mutableStateOf(current) }
                OutlinedTextField(text, { text = it }, Modifier.testTag("form"), singleLine = true)
                TextButton({ model.setValue(definition, NovaSettingValue.StringValue(text)); onDone() }) { Text("Save") }
            }
        }
        if (definition.key in state.resettableKeys) TextButton({ model.reset(definition); onDone() }) {
            Text(stringResource(R.string.nova_settings_use_preset_default))
        }
    }
}
