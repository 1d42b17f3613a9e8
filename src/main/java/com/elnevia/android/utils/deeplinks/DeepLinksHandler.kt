/*
 * Declares deep link parsing, with results delivered through the returned single-observer subject.
 */
package com.elnevia.android.utils.deeplinks

import io.reactivex.subjects.UnicastSubject

interface DeepLinksHandler {
    fun getModelObservable(): UnicastSubject<DeepLinksModel>

    fun checkIntentData(
        host: String?,
        path: String,
        queryParameter: String?,
        keys: DeepLinksKeys
    )
}
