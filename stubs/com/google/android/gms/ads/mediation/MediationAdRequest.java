// Stand-in for Google Mobile Ads mediation (not the real SDK): what a custom event is told about the request.
package com.google.android.gms.ads.mediation;

public interface MediationAdRequest {
    int TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE = 1;

    int taggedForChildDirectedTreatment();
}
