/*
 * A preference that opens a web address when clicked, taking the address from a url attribute in
 * its XML declaration.
 */
package com.calmerix.nova.preferences

import android.content.Context
import android.util.AttributeSet
import androidx.preference.Preference

class WebLauncherPreference : Preference {
    lateinit var url: String

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialize(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr, 0) {
        initialize(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
        super(context, attrs, defStyleAttr, defStyleRes) {
        initialize(attrs)
    }

    /**
     * All three constructors call this. The url attribute is read with no namespace. If it, or the
     * whole attribute set, is missing, massert is called and url stays unset, so a click reading
     * it in onClick throws UninitializedPropertyAccessException unless massert has already
     * stopped.
     */
    fun initialize(attrs: AttributeSet?) {
        if (attrs != null) {
            val url = attrs.getAttributeValue(null, "url")
            if (url != null) {
                this.url = url
            } else {
                massert("WebLauncherPreference must have 'url' attribute!")
            }
        } else {
            massert("WebLauncherPreference must have attributes!")
        }
    }

    override fun onClick() {
        launchUrl(this.context, url)
    }
}
