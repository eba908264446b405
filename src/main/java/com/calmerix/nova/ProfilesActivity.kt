package com.calmerix.nova

/** The profiles screen, opened from the launcher; its content comes with the profiles issue. */
class ProfilesActivity : NovaActivity()
