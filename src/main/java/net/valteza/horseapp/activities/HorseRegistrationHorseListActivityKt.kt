package net.valteza.horseapp.activities

private const val TAG = "HorseRegistrationHorseList"
private const val GROUP_NAME = "groupName"
/**
 * Bundle keys carrying the current horse count and the allowed quota.
 */
private const val HORSE_BUNDLE_USAGE_KEY = "current_horse_usage"
private const val HORSE_BUNDLE_QUOTA_KEY = "current_horse_quota"
/**
 * Analytics event name logged when the horse quota is exceeded.
 */
private const val HORSE_EXCEEDED_EVENT = "horse_registration_horse_exceeded"
private const val SCREEN_NAME = "Horse Registration Horse List Activity"
private const val HORSE_LIST_ENTITY = "horseListEntity"
