package com.privalix.modules.validation.domain.strategy

import com.privalix.modules.validation.domain.error.ValidationError

/**
 * How one field value is validated; FieldData and BasicFieldData list the strategies of a field.
 */
interface ValidationStrategy<T> {

    /**
     * @return the error for [value], or null when it is valid.
     */
    fun validate(value: T): ValidationError?

}
