/*
 * Builds the Realm configuration at schema version 4, with W3wMigration upgrading databases from
 * versions 0 to 3.
 */
package com.elnevia.android.realm

import io.realm.RealmConfiguration

class W3wRealmConfiguration {

    companion object {
        fun getConfiguration(): RealmConfiguration {
            return RealmConfiguration.Builder()
                .schemaVersion(4)
                .migration(W3wMigration())
                .build()
        }
    }
}
