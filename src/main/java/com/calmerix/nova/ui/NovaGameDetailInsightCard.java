/*
 * Holds one insight card's display strings and warning flag as an immutable value, with field-wise
 * equality, a matching hash and readable text. Cards are compared on all five fields, so two cards
 * with identical text but a different isWarning flag are not equal.
 */
package com.calmerix.nova.ui;

import androidx.compose.animation.core.r8.Animation;

import com.calmerix.nova.ui.panel.NovaPageHelpers;

/**
 * One insight card as the page consumes it, resolved down to pre-formatted strings. isWarning marks
 * the card as a warning.
 */
public final class NovaGameDetailInsightCard {
    public final String label;
    public final String source;
    public final String settings;
    public final String reasoning;
    public final boolean isWarning;

    public NovaGameDetailInsightCard(String label, String source, String settings, String reasoning, boolean isWarning) {
        this.label = label;
        this.source = source;
        this.settings = settings;
        this.reasoning = reasoning;
        this.isWarning = isWarning;
    }

    @Override
    public final boolean equals(Object o) {
        // Identity short-circuits to true; otherwise the other object must be a card whose four
        // strings and warning flag all match, and because equals is called on this card's own
        // strings, every string field is expected to be non-null.
        if (this != o) {
            if (o instanceof NovaGameDetailInsightCard) {
                NovaGameDetailInsightCard card = (NovaGameDetailInsightCard) o;
                if (label.equals(card.label) && source.equals(card.source) && settings.equals(card.settings)
                        && reasoning.equals(card.reasoning) && isWarning == card.isWarning) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Chains the four string hashes with multiplier 31 and then adds 1231 for a warning card
        // or 1237 otherwise, so cards that are equal also hash alike.
        int labelHash = label.hashCode() * 31;
        int sourceHash = Animation.m(source, labelHash, 31);
        int settingsHash = Animation.m(settings, sourceHash, 31);
        return Animation.m(reasoning, settingsHash, 31) + (isWarning ? 1231 : 1237);
    }

    @Override
    public final String toString() {
        // The field names and values are passed in field order, and the isWarning flag is appended
        // last, followed by the closing parenthesis.
        StringBuilder builder = NovaPageHelpers.builderOf("NovaGameDetailInsightCard(label=", label, ", source=", source,
                ", settings=");
        NovaPageHelpers.INSTANCE.appendFourStrings(builder, settings, ", reasoning=", reasoning, ", isWarning=");
        return Animation.m(builder, isWarning, ")");
    }
}
