// Stand-in for the Sourcepoint consent SDK (cmplibrary), which no registry serves.
package com.sourcepoint.cmplibrary.exception

enum class CampaignType { GDPR, CCPA }
