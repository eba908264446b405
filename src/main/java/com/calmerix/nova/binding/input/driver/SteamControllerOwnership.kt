package com.calmerix.nova.binding.input.driver

/** Which links (USB channel or Bluetooth device) have a Steam Controller player, by source key; lock on this object. */
object SteamControllerOwnership {
    @JvmField val sources = HashMap<String, Int>()
}
