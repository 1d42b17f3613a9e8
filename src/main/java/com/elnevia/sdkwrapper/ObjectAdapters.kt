/*
 * Converts raw SDK and configuration objects into the wrapper's models. createSearchResult wraps
 * one suggestion and adds its distance from the user, while createW3wSDKConfig walks every dialect
 * of a LanguageConfig, building a dialect model plus wordlist, voice and OCR packs and sorting
 * each pack into a default or other list. The pack builders share createW3wSDKPack, which derives
 * the pack id and marks only wordlist packs as main.
 */
package com.elnevia.sdkwrapper

import com.elnevia.javasdk.Suggestion
import com.elnevia.sdkwrapper.model.LanguageConfig
import com.elnevia.sdkwrapper.model.LatLng
import com.elnevia.sdkwrapper.model.SearchResult
import com.elnevia.sdkwrapper.model.W3wSDKConfig
import com.elnevia.sdkwrapper.model.W3wSDKDialect
import com.elnevia.sdkwrapper.model.W3wSDKPack
import com.elnevia.sdkwrapper.model.W3wSDKPackType
import java.io.IOException

internal object ObjectAdapters {

    /**
     * These directory names are prefixed to each pack's language code to form its download path,
     * e.g. languages/en.
     */
    private const val LANGUAGES_DIR_NAME = "languages"
    private const val VOCON_DIR_NAME = "vocon-data"
    private const val OCR_DIR_NAME = "ocr"

    /**
     * Creates a model from the [Suggestion]
     * and calculates its distance in km from the [userLocation]
     */
    fun createSearchResult(suggestion: Suggestion, userLocation: LatLng?): SearchResult {
        val result = SearchResult()
        val nearestPlace = suggestion.nearestPlace

        if (nearestPlace != null && nearestPlace.isPresent) {
            result.nearestPlace = suggestion.nearestPlace.get()
        }

        result.language = suggestion.languageCode
        result.threeWordAddress = suggestion.threeWordAddress
        result.fromSdk = true
        result.countryCode = suggestion.countryCode

        // The address is forward geocoded even when no user location is given; the result is only
        // used for the distance.
        val coor = W3wSdk.getInstance().forwardGeocode(suggestion.threeWordAddress)
        // getDistance is divided by 1000, so a result of 2500 becomes 2.5; without a user location
        // the distance is -1.0.
        val distance = userLocation?.let {
            W3wSdk.getInstance().getDistance(it, coor) / 1000
        } ?: -1.0

        result.distance = distance

        return result
    }

    @Throws(IOException::class)
    fun createW3wSDKConfig(languageConfig: LanguageConfig): W3wSDKConfig {
        val dialects = arrayListOf<W3wSDKDialect>()
        val defaultPacks = arrayListOf<W3wSDKPack>()
        val otherPacks = arrayListOf<W3wSDKPack>()
        val bucketName = "s3://${languageConfig.bucket_name}/"

        val wordlistDownloadRoot =
            languageConfig.wordlist_download_url.replace(bucketName, "")
        val voiceDownloadRoot = languageConfig.voice_download_url.replace(bucketName, "")
        val ocrDownloadRoot = languageConfig.ocr_download_url.replace(bucketName, "")

        for (dialect in languageConfig.dialects) {
            dialects.add(createW3wSDKDialect(dialect))
            val languagePack =
                createLanguagePack(dialect, wordlistDownloadRoot)

            // A wordlist is a default pack only when its language is core and, if the dialect has
            // voice, its voice language is core as well; otherwise it goes to otherPacks.
            if (languageConfig.core_wordlists.contains(dialect.w3w_language_code)
                && (!dialect.has_voice
                        || (dialect.has_voice && languageConfig.core_voice.contains(dialect.vocon_language_code)))
            ) {
                defaultPacks.add(languagePack)
            } else {
                otherPacks.add(languagePack)
            }

            // Voice packs are sorted by core_voice alone, independent of where the wordlist went.
            if (dialect.has_voice) {
                val voicePack = createVoicePack(dialect, voiceDownloadRoot)
                if (languageConfig.core_voice.contains(dialect.vocon_language_code)) {
                    defaultPacks.add(voicePack)
                } else {
                    otherPacks.add(voicePack)
                }
            }

            // An OCR pack is built only when the dialect supports OCR and has a checksum for it.
            if (dialect.has_ocr && dialect.md5_ocr != null) {
                val ocrPack = createOcrPack(dialect, ocrDownloadRoot)

                if (languageConfig.core_ocr.contains(dialect.w3w_language_code)) {
                    defaultPacks.add(ocrPack)
                } else {
                    otherPacks.add(ocrPack)
                }
            }
        }

        // The config keeps the full download URLs, not the stripped roots used for pack keys.
        return W3wSDKConfig(
            languageConfig.bucket_name,
            languageConfig.version,
            dialects,
            defaultPacks,
            otherPacks,
            languageConfig.wordlist_download_url,
            languageConfig.voice_download_url,
            languageConfig.ocr_download_url
        )
    }

    private fun createW3wSDKDialect(dialect: LanguageConfig.Dialect): W3wSDKDialect {
        return W3wSDKDialect(
            dialect.id,
            dialect.w3w_language_code,
            dialect.vocon_language_code,
            dialect.has_voice,
            dialect.has_ocr
        )
    }

    private fun createW3wSDKPack(
        packType: W3wSDKPackType,
        dialectId: String,
        languageCode: String,
        md5: String,
        downloadKey: String,
        downloadPath: String,
        packSize: Int
    ): W3wSDKPack {
        // Pack ids combine the language code and the type suffix, so a wordlist and an OCR pack
        // for the same code differ only by suffix.
        val id = languageCode + packType.suffix
        val isMainPack = (packType == W3wSDKPackType.WORDLIST)

        return W3wSDKPack(
            id,
            dialectId,
            packType,
            md5,
            downloadKey,
            languageCode,
            downloadPath,
            isMainPack,
            false,
            false,
            packSize
        )
    }

    private fun createLanguagePack(
        dialect: LanguageConfig.Dialect,
        wordlistDownloadRoot: String
    ): W3wSDKPack {
        return createW3wSDKPack(
            W3wSDKPackType.WORDLIST,
            dialect.id,
            dialect.w3w_language_code,
            dialect.md5_wordlist,
            wordlistDownloadRoot + dialect.wordlist_suffix,
            LANGUAGES_DIR_NAME + "/" + dialect.w3w_language_code,
            dialect.size_wordlist
        )
    }

    private fun createVoicePack(
        dialect: LanguageConfig.Dialect,
        voiceDownloadRoot: String
    ): W3wSDKPack {
        // Voice packs are keyed and stored by the vocon language code rather than the w3w code
        // used for wordlist and OCR packs.
        return createW3wSDKPack(
            W3wSDKPackType.VOICE,
            dialect.id,
            dialect.vocon_language_code,
            dialect.md5_voice,
            voiceDownloadRoot + dialect.voice_suffix,
            VOCON_DIR_NAME + "/" + dialect.vocon_language_code,
            dialect.size_voice
        )
    }

    private fun createOcrPack(
        dialect: LanguageConfig.Dialect,
        ocrDownloadRoot: String
    ): W3wSDKPack {
        return createW3wSDKPack(
            W3wSDKPackType.OCR,
            dialect.id,
            dialect.w3w_language_code,
            dialect.md5_ocr,
            ocrDownloadRoot + dialect.ocr_suffix,
            OCR_DIR_NAME + "/" + dialect.w3w_language_code,
            dialect.size_ocr
        )
    }

}
