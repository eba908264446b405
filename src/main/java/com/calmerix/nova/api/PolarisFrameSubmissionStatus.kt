package com.calmerix.nova.api

/**
 * The session status a client holds for frame-submission reports, and the [lifetime] of its app
 * session scope: a token compared by identity, renewed when the status moves to another scope.
 */
class PolarisFrameSubmissionStatus(val lifetime: Any, val status: PolarisSessionStatus?)
