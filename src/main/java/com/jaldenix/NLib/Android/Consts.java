package com.jaldenix.NLib.Android;

/**
 * Values of the Market billing service's protocol.
 */
public class Consts
{
	public static final long BILLING_RESPONSE_INVALID_REQUEST_ID = -1;

	/**
	 * The response codes in the order of their values on the wire.
	 */
	public enum ResponseCode
	{
		RESULT_OK,
		RESULT_USER_CANCELED,
		RESULT_SERVICE_UNAVAILABLE,
		RESULT_BILLING_UNAVAILABLE,
		RESULT_ITEM_UNAVAILABLE,
		RESULT_DEVELOPER_ERROR,
		RESULT_ERROR;

		public static ResponseCode valueOf(int index)
		{
			ResponseCode[] values = ResponseCode.values();
			if (index < 0 || index >= values.length)
			{
				return RESULT_ERROR;
			}
			return values[index];
		}
	}
}
