/*
 * Pairs a NetworkProfileRule with an integer index, and two matches are equal only when both index
 * and rule are equal.
 */
package com.calmerix.nova.network;

public final class NetworkRuleMatch {
    public final int index;
    public final NetworkProfileRule rule;

    public NetworkRuleMatch(int index, NetworkProfileRule rule) {
        this.index = index;
        this.rule = rule;
    }

    @Override
    public String toString() {
        return "NetworkRuleMatch(index=" + index + ", rule=" + rule + ")";
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof NetworkRuleMatch)) return false;
        NetworkRuleMatch o = (NetworkRuleMatch) obj;
        // The rule must be non-null, since equals and hashCode both call its methods.
        return index == o.index && rule.equals(o.rule);
    }

    @Override
    public int hashCode() {
        return index * 31 + rule.hashCode();
    }


}
