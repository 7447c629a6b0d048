/*
 * Turns a Serializable object into a URL-safe string and back. Serialized bytes are mapped to
 * characters with ISO-8859-1 and then URL-encoded as UTF-8; deserialize reverses each step.
 */
package com.nordeza.huaxia.geography.utils;

import com.nordeza.huaxia.geography.bean.DisanfangBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class SerializeUtils {
    public static String serialize(Object object) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(object);
        // ISO-8859-1 maps each byte 0 to 255 to one character, so the bytes come back unchanged.
        String serStr = baos.toString("ISO-8859-1");
        serStr = URLEncoder.encode(serStr, "UTF-8");
        oos.close();
        baos.close();
        return serStr;
    }


    public static DisanfangBean deserialize(String str) throws IOException, ClassNotFoundException {
        String decoded = URLDecoder.decode(str, "UTF-8");
        ByteArrayInputStream bais = new ByteArrayInputStream(decoded.getBytes("ISO-8859-1"));
        ObjectInputStream ois = new ObjectInputStream(bais);
        // Throws ClassCastException if the stored object is not a DisanfangBean.
        DisanfangBean entity = (DisanfangBean) ois.readObject();
        ois.close();
        bais.close();
        return entity;
    }
}
