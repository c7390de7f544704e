/*
 * Checks that EncryptionService stores a value in the EncryptionServiceValues preferences without
 * the plain text in it. A new instance on the same context must decrypt it, and after removal
 * there must be no entry and decryption must give null.
 */
package com.privalix.modules.encryption.service

import android.content.Context
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EncryptionServiceTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun givesBackWhatItStoredEncryptedAndNothingAfterRemoval() {
        EncryptionService(context).encryptData("alias", "s3cret password")

        // A second instance reads the value, so the key and the data must outlive the object that
        // wrote them.
        val service = EncryptionService(context)
        assertEquals("s3cret password", service.decryptData("alias"))
        val stored = context.getSharedPreferences("EncryptionServiceValues", Context.MODE_PRIVATE).getString("alias", null)
        // The raw preference string must not contain the secret.
        assertFalse(stored!!.contains("s3cret"))

        service.removeEncryptedValue("alias")
        assertFalse(service.doesContainEncryptedData("alias"))
        assertNull(service.decryptData("alias"))
    }
}
