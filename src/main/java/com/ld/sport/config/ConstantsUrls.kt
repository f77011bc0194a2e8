package com.ld.sport.config

object ConstantsUrls {
    /** Path segment of the OSS line file: <oss>/<APPTYPE>/api-domain.json */
    const val APPTYPE = "ld"

    /** Base URL used until a line has been chosen. */
    const val BASE_URL = "https://api.example/"
}
