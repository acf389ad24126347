/*
 * Serializes two strings as consecutive writeUTF records, each a two-byte length then modified
 * UTF-8 bytes.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class StringPair {
    public String first;
    public String second;

    public final byte[] serialize() throws IOException {
        // 创建ByteArrayOutputStream和DataOutputStream用于序列化
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        // A null first or second makes writeUTF throw a NullPointerException.
        dos.writeUTF(first);
        dos.writeUTF(second);
        dos.flush();
        baos.flush();
        byte[] serialized = baos.toByteArray();
        // 关闭流
        dos.close();
        baos.close();
        // 返回序列化后的字节数组
        return serialized;
    }
}
