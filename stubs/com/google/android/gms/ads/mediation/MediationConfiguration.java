// Stand-in for the Google Mobile Ads SDK mediation configuration; a plain type.
package com.google.android.gms.ads.mediation;

public class MediationConfiguration {
}
