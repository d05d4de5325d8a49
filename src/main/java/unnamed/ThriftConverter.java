package unnamed;

public class ThriftConverter {

    public static void deserialize(ThriftStruct thriftStruct, byte[] bytes)
            throws ThriftException {
        // A null array is rejected here with a ThriftException; an empty array is passed on to the
        // deserializer.
        if (bytes == null) {
            throw new ThriftException("the message byte is empty.");
        }
        ThriftDeserializer deserializer = new ThriftDeserializer();
        deserializer.deserialize(thriftStruct, bytes);
    }

    /**
     * Returns null for a null struct or when serialization throws; callers must check for null.
     */
    public static byte[] serialize(ThriftStruct thiftStruct) {
        byte[] bytes = null;
        if (thiftStruct == null) {
            return bytes;
        }
        try {
            ThriftSerializer serializer = new ThriftSerializer(new ThriftBinaryProtocol());
            bytes = serializer.serialize(thiftStruct);
        } catch (ThriftException e) {
            LogUtil.logError("convertThriftObjectToBytes catch TException.", e);
        }
        return bytes;
    }

}
