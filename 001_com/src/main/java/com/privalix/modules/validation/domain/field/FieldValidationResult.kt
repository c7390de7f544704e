package com.privalix.modules.validation.domain.field

import com.privalix.modules.validation.domain.error.ValidationError

/**
 * Represents the result of validating a single field.
 *
 * @property fieldType the type of the field that was validated
 * @property fieldErrors a set of validation errors that occurred during the validation of the field
 */
data class FieldValidationResult(
    val fieldType: FieldType,
    val fieldErrors: Set<ValidationError>
)
