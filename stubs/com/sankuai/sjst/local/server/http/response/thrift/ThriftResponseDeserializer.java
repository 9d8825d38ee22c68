// Stand-in for the local-server SDK's thrift response reader (com.sankuai.sjst.local.server.http.response.thrift),
// which has no files in the tree. Reads a struct {1: Status {1: i32 code, 2: string message}, 2: binary data},
// where data is the serialized thrift struct of the given class, with the given protocol.
package com.sankuai.sjst.local.server.http.response.thrift;

import org.apache.thrift.TBase;
import org.apache.thrift.TDeserializer;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolFactory;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.transport.TMemoryInputTransport;

public class ThriftResponseDeserializer {
    private final TProtocolFactory protocolFactory;

    public ThriftResponseDeserializer(TProtocolFactory protocolFactory) {
        this.protocolFactory = protocolFactory;
    }

    public <T extends TBase> RestThriftResponse<T> deserialize(byte[] bytes, Class<T> clazz) throws TException {
        TProtocol protocol = protocolFactory.getProtocol(new TMemoryInputTransport(bytes));
        Status status = null;
        T data = null;
        protocol.readStructBegin();
        while (true) {
            TField field = protocol.readFieldBegin();
            if (field.type == TType.STOP) {
                break;
            }
            if (field.id == 1 && field.type == TType.STRUCT) {
                status = readStatus(protocol);
            } else if (field.id == 2 && field.type == TType.STRING) {
                byte[] payload = org.apache.thrift.TBaseHelper.byteBufferToByteArray(protocol.readBinary());
                try {
                    data = clazz.newInstance();
                } catch (InstantiationException | IllegalAccessException e) {
                    throw new TException(e);
                }
                new TDeserializer(protocolFactory).deserialize(data, payload);
            } else {
                TProtocolUtil.skip(protocol, field.type);
            }
            protocol.readFieldEnd();
        }
        protocol.readStructEnd();
        return new RestThriftResponse<>(status, data);
    }

    private static Status readStatus(TProtocol protocol) throws TException {
        Status status = new Status();
        protocol.readStructBegin();
        while (true) {
            TField field = protocol.readFieldBegin();
            if (field.type == TType.STOP) {
                break;
            }
            if (field.id == 1 && field.type == TType.I32) {
                status.code = protocol.readI32();
            } else if (field.id == 2 && field.type == TType.STRING) {
                status.message = protocol.readString();
            } else {
                TProtocolUtil.skip(protocol, field.type);
            }
            protocol.readFieldEnd();
        }
        protocol.readStructEnd();
        return status;
    }
}
