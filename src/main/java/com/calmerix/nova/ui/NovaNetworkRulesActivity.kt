package com.calmerix.nova.ui

import com.calmerix.nova.NovaActivity

/**
 * The network rules screen of one host, opened from game detail with `nova.networkRules.hostUuid` and
 * `nova.networkRules.hostName`; its content comes with the settings issue.
 */
class NovaNetworkRulesActivity : NovaActivity()
