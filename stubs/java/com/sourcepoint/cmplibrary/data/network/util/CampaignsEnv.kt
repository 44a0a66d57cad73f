// Stand-in for the Sourcepoint consent SDK (cmplibrary), which no registry serves.
package com.sourcepoint.cmplibrary.data.network.util

enum class CampaignsEnv { STAGE, PUBLIC }
