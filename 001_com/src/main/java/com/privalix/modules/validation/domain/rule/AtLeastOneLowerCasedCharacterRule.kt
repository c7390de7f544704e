/*
 * Passes a string holding at least one lowercase character; an empty string fails.
 */
package com.privalix.modules.validation.domain.rule

import com.privalix.modules.validation.data.rule.ValidationRule

class AtLeastOneLowerCasedCharacterRule : ValidationRule<String>() {

    override fun validate(field: String): Boolean {
        return field.toCharArray().any { it.isLowerCase() }
    }

}
