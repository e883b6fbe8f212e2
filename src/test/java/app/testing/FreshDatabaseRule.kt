package app.testing

import com.app.photo.PhotoDatabase
import org.junit.rules.ExternalResource

/**
 * Robolectric starts a new Application for each test but keeps statics: drop the Room database an earlier test
 * opened, so that the test starts on an empty one, as a fresh app process would.
 */
class FreshDatabaseRule : ExternalResource() {
    override fun before() {
        // The singleton field is private, so it is read and cleared by reflection; renaming it in
        // PhotoDatabase breaks this rule.
        val instance = PhotoDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }
        (instance.get(null) as PhotoDatabase?)?.close()
        instance.set(null, null)
    }
}
