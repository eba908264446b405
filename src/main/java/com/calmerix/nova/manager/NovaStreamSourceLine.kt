package com.calmerix.nova.manager

/** The line that says where the stream's settings come from (the preflight's source), as the host-copy recovery shows it. */
typealias NovaStreamSourceLine = String
