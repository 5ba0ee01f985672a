package net.valteza.horseapp.fragments

private const val TAG = "HorseRegistrationHorseMediaFragment"

/**
 * Two distinct keys, so usage and quota are stored apart in one Bundle.
 */
private const val STORAGE_BUNDLE_USAGE_KEY = "current_usage"
private const val STORAGE_BUNDLE_QUOTA_KEY = "current_quota"

private const val AUTHORITY = "net.valteza.horseapp.storage"

/**
 * These two codes must differ so that capture and pick can be told apart.
 */
private const val OPERATION_CAPTURE_PHOTO = 1
private const val OPERATION_PICK_PHOTO = 2

private const val HORSE_ENTITY = "horseNameEntity"
private const val GROUP_NAME = "groupName"

private const val VIDEO_URI = "videoUri"
private const val PHOTO_URI = "photoUri"
private const val MEDIA_LIST = "mediaList"
private const val USER_ID = "userId"

private const val STORAGE_EXCEEDED_EVENT = "horse_registration_storage_exceeded"
