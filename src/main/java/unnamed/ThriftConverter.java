/*
 * Converts Thrift structs to and from bytes, creating a new serializer or deserializer on each
 * call. Serialization uses the binary protocol, and deserialization fills the passed struct in
 * place using the deserializer's default protocol.
 */
package unnamed;

import org.apache.thrift.TBase;
import org.apache.thrift.TDeserializer;
import org.apache.thrift.TException;
import org.apache.thrift.TSerializer;
import org.apache.thrift.protocol.TBinaryProtocol;

public class ThriftConverter {

    public static void deserialize(TBase thriftStruct, byte[] bytes)
            throws TException {
        // A null array is rejected here with a TException; an empty array is passed on to the
        // deserializer.
        if (bytes == null) {
            throw new TException("the message byte is empty.");
        }
        TDeserializer deserializer = new TDeserializer();
        deserializer.deserialize(thriftStruct, bytes);
    }

    public static byte[] serialize(TBase thriftStruct) {
        // Returns null both for a null struct and when serialization throws, so callers cannot
        // tell the two cases apart.
        byte[] bytes = null;
        if (thriftStruct == null) {
            return bytes;
        }
        try {
            TSerializer serializer = new TSerializer(new TBinaryProtocol.Factory());
            bytes = serializer.serialize(thriftStruct);
        } catch (TException e) {
            LogUtils.logError("convertThriftObjectToBytes catch TException.", e);
        }
        return bytes;
    }

}
