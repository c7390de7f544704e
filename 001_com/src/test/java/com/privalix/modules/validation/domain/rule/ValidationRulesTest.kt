/*
 * Checks three character rules: "Passw0rd" satisfies all of them, and each later value lacks what
 * its rule needs, so validate returns false.
 */
package com.privalix.modules.validation.domain.rule

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ValidationRulesTest {

    @Test
    fun aValueMeetsEveryRuleAndEachBreakingValueFailsItsRule() {
        val rules = listOf(AtLeastOneLetterRule(), AtLeastOneLowerCasedCharacterRule(), AtLeastOneUpperCasedCharacterRule())
        assertTrue(rules.all { it.validate("Passw0rd") })

        // The test expects é not to count as a letter here, and with ignoreCase false below an
        // all-upper-case value fails.
        assertFalse(AtLeastOneLetterRule().validate("1234 é"))
        assertFalse(AtLeastOneLetterRule(ignoreCase = false).validate("ABC1"))
        assertFalse(AtLeastOneLowerCasedCharacterRule().validate("PASSW0RD"))
        assertFalse(AtLeastOneUpperCasedCharacterRule().validate("passw0rd"))
    }
}
