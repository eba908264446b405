package com.calmerix.nova.ui

/** Whoever started an artwork mutation that a [NovaArtworkMutationToken] stands for; no caller asks it anything. */
interface NovaArtworkMutationOwner
