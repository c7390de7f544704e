package com.privalix.modules.validation.domain.error

/**
 * Base of every error a field validation can report; ValidationErrorWithMessage holds the ones
 * that carry a message id.
 */
abstract class ValidationError
