/*
 * Models validation failures as a closed family of value types, each tagged with an integer
 * errorId and each extending ValidationError. The class is sealed, so a when over its subclasses
 * can be exhaustive without an else branch.
 */
package com.privalix.modules.validation.domain.error

sealed class ValidationErrorWithMessage : ValidationError() {

    /**
     * Each of the twelve subclasses sets this from its only constructor parameter. Data class
     * equality means two errors match only when both kind and errorId match.
     */
    abstract val errorId: Int

    data class EmptyFieldError(override val errorId: Int) : ValidationErrorWithMessage()
    data class PasswordRequirementError(override val errorId: Int) : ValidationErrorWithMessage()
    data class MinLengthError(override val errorId: Int) : ValidationErrorWithMessage()
    data class ExactCharactersError(override val errorId: Int) : ValidationErrorWithMessage()
    data class AllowedCharactersError(override val errorId: Int) : ValidationErrorWithMessage()
    data class DobError(override val errorId: Int) : ValidationErrorWithMessage()
    data class FieldValueExistsError(override val errorId: Int) : ValidationErrorWithMessage()
    data class DobLeapYearError(override val errorId: Int) : ValidationErrorWithMessage()
    data class DobMinimumAgeError(override val errorId: Int) : ValidationErrorWithMessage()
    data class MoreThanOneWhitespaceError(override val errorId: Int) : ValidationErrorWithMessage()
    data class SignatureError(override val errorId: Int): ValidationErrorWithMessage()
    data class JobDetailInvalid(override val errorId: Int) : ValidationErrorWithMessage()

}
