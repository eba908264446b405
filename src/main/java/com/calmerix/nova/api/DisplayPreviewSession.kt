package com.calmerix.nova.api

/** The host's display-preview session a client-settings snapshot refers to. */
class DisplayPreviewSession
