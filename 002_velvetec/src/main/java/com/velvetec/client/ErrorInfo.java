/*
 * Holds an Error with an optional message and ErrorCode detail; the one-argument constructor
 * leaves message and detail null.
 */
package com.velvetec.client;

class ErrorInfo
{

	public ErrorInfo(Error error)
	{
		this.error = error;
	}

	public ErrorInfo(Error error, String message, ErrorCode detail)
	{
		this.error = error;
		this.message = message;
		this.detail = detail;
	}

	public Error getError()
	{
		return error;
	}

	public String getMessage()
	{
		return message;
	}

	public ErrorCode getDetail()
	{
		return detail;
	}

	private Error error;
	private String message;
	private ErrorCode detail;
}
