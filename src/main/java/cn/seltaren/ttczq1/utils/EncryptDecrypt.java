package cn.seltaren.ttczq1.utils;

public class EncryptDecrypt {
	public static byte[] decryptFromByte(String key, byte[] data) throws Exception { return data; }
	public static String encryptToString(int value) { return String.valueOf(value); }
	public static int decryptFromString(String value) { return value == null ? 0 : Integer.parseInt(value); }
}
