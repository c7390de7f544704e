package com.privalix.modules.validation.data.rule

/**
 * One check on a field's value.
 */
abstract class ValidationRule<T> {

    /**
     * @return true when [field] meets the rule.
     */
    abstract fun validate(field: T): Boolean

}
