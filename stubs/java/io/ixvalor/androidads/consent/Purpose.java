// Stand-in for the AdA ad SDK parts the tree lacks, which no registry serves: the consent purposes of the IAB
// framework, in the order of their numbers (1 to 10).
package io.ixvalor.androidads.consent;

public enum Purpose {
    STORE_AND_ACCESS_INFORMATION,
    BASIC_ADS,
    CREATE_A_PERSONALISED_ADS_PROFILE,
    SELECT_PERSONALISED_ADS,
    CREATE_A_PERSONALISED_CONTENT_PROFILE,
    SELECT_PERSONALISED_CONTENT,
    MEASURE_AD_PERFORMANCE,
    MEASURE_CONTENT_PERFORMANCE,
    APPLY_MARKET_RESEARCH,
    DEVELOP_AND_IMPROVE_PRODUCTS
}
