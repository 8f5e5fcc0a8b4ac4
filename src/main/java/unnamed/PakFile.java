/*
 * Loads a resource whose first two bytes give a big-endian payload length, reads that payload and
 * splits it into WeaponData entries. Byte 0 of the payload is the entry count, followed by one
 * size byte per entry, then the entry bodies back to back. load must succeed before getWeapon or
 * getCount are used.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

public final class PakFile
{

    private WeaponData entries[];

    public PakFile()
    {
        entries = null;
    }

    private boolean parse(byte data[])
    {
        // Only the first successful parse fills entries; later calls keep that table.
        if (entries == null)
        {
            entries = new WeaponData[data[0]];
            int offset = 1 + data[0];
            for (int j = 0; j < data[0]; j++)
            {
                entries[j] = new WeaponData(data, offset);
                // With 2 entries of sizes 5 and 7, bodies start at offsets 3 and 8.
                offset += data[j + 1];
                entries[j].id = (byte)j;
            }

            return true;
        } else
        {
            return true;
        }
    }

    public final boolean load(String s)
    {
        // Adds a leading slash so the path is resolved from the classpath root.
        if (s.indexOf('/') != 0)
            s = "/" + s;
        try
        {
            InputStream inputstream = PakFile.class.getResourceAsStream(s);
            byte data[] = new byte[(inputstream.read() << 8) + inputstream.read()];
            new DataInputStream(inputstream).readFully(data);
            inputstream.close();
            parse(data);
            System.gc();
            Thread.yield();
            return true;
        }
        catch (Exception exception)
        {
            // Any failure, such as a missing resource giving a null stream, returns false.
            return false;
        }
    }

    final WeaponData getWeapon(int i)
    {
        return entries[i];
    }

    final int getCount()
    {
        return entries.length;
    }
}
