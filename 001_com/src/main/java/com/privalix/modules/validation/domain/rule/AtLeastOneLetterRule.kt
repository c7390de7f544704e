/*
 * Passes a string containing at least one letter by searching it for a regex pattern.
 */
package com.privalix.modules.validation.domain.rule

import com.privalix.modules.validation.data.rule.ValidationRule

data class AtLeastOneLetterRule(
    private val regexPattern: String = "(?=.*[a-z])",
    private val ignoreCase: Boolean = true
) : ValidationRule<String>() {

    override fun validate(field: String): Boolean {
        return if (ignoreCase) {
            // IGNORE_CASE lets the default [a-z] class match uppercase as well, so "ABC" passes.
            regexPattern.toRegex(RegexOption.IGNORE_CASE).containsMatchIn(field)
        } else {
            regexPattern.toRegex().containsMatchIn(field)
        }
    }

}
