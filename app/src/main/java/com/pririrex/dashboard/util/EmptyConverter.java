package com.pririrex.dashboard.util;

import com.afollestad.bridge.Response;
import com.afollestad.bridge.conversion.IConverter;

import java.util.List;

/**
 * Converter whose serialize methods always return a zero-length body and whose deserialize methods
 * always return null, so nothing is encoded or parsed.
 */
public class EmptyConverter extends IConverter {

    @Override
    public byte[] serialize(Object object) throws Exception {
        // The argument, even null, is ignored.
        return new byte[0];
    }

    @Override
    public byte[] serializeArray(Object[] objects) throws Exception {
        return new byte[0];
    }

    @Override
    public byte[] serializeList(List<Object> objects) throws Exception {
        return new byte[0];
    }

    @Override
    public <T> T deserialize(Response response, Class<T> dstClass) throws Exception {
        // The response is never read, so any payload is dropped and callers get null instead of a
        // parsed value.
        return null;
    }

    @Override
    public <T> T[] deserializeArray(Response response, Class<T> dstClass) throws Exception {
        return null;
    }

    @Override
    public <T> List<T> deserializeList(Response response, Class<T> dstClass) throws Exception {
        return null;
    }
}
