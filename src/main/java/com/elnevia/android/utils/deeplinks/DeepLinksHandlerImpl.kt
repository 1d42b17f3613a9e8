/*
 * Turns the host, path and query parameter of an incoming link into a destination model and pushes
 * it to a UnicastSubject. The host is compared with the configured keys in order. The show key
 * becomes an address jump or a map jump. Any other host is checked for a dotted three-part path or
 * host. UnicastSubject accepts one observer and buffers items until that observer subscribes.
 */
package com.elnevia.android.utils.deeplinks

import io.reactivex.subjects.UnicastSubject

import java.util.regex.Pattern

class DeepLinksHandlerImpl : DeepLinksHandler {
    override fun getModelObservable(): UnicastSubject<DeepLinksModel> {
        return subject
    }

    /**
     * Created once per handler, so every model from this instance goes to the same stream; a
     * second observer is rejected with an error.
     */
    val subject: UnicastSubject<DeepLinksModel> = UnicastSubject.create()

    override fun checkIntentData(
        host: String?, path: String, queryParameter: String?, keys: DeepLinksKeys
    ) {
        val deepLinksModel = getDeepLinksModel(keys, host, queryParameter, path)
        subject.onNext(deepLinksModel)
    }

    fun getDeepLinksModel(
        keys: DeepLinksKeys, host: String?, queryParameter: String?, path: String
    ): DeepLinksModel {
        val deepLinksModel = DeepLinksModel()
        // Branches are checked top to bottom, so if two keys are equal the earlier branch wins; a
        // null host matches no key because the keys are non-null.
        when {
            keys.namedLocationsKey == host -> deepLinksModel.enum =
                DeepLinksEnum.NAMED_LOCATIONS
            keys.myAccountKey == host -> deepLinksModel.enum = DeepLinksEnum.MY_ACCOUNT
            keys.loginKey == host -> deepLinksModel.enum = DeepLinksEnum.LOGIN
            keys.signUpKey == host -> deepLinksModel.enum = DeepLinksEnum.SIGN_UP
            keys.showKey == host -> {
                when {
                    queryParameter != null -> goToAddress(
                        deepLinksModel, queryParameter
                    )
                    else -> goToMap(deepLinksModel)
                }
            }
            else -> {
                // three dot-separated parts, like a three word address
                val threeWordsRegex = ".*\\..*\\..*"
                // The regex only needs two dots anywhere, so "a.b.c" and even ".." match, while
                // "a.b" does not; the path is tried before the host.
                val pattern = Pattern.compile(threeWordsRegex)
                when {
                    pattern.matcher(path).matches() -> goToAddress(
                        deepLinksModel, path
                    )
                    host != null -> when {
                        pattern.matcher(host).matches() -> goToAddress(
                            deepLinksModel, host
                        )
                        else -> goToMap(deepLinksModel)
                    }
                    else -> goToMap(deepLinksModel)
                }
            }
        }
        return deepLinksModel
    }

    private fun goToMap(deepLinksModel: DeepLinksModel) {
        deepLinksModel.enum = DeepLinksEnum.GO_TO_MAP
    }

    private fun goToAddress(deepLinksModel: DeepLinksModel, lastPath: String) {
        deepLinksModel.enum = DeepLinksEnum.GO_TO_ADDRESS
        deepLinksModel.address = lastPath
    }


}
