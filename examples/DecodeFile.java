/*
 * Reads a whole file into memory and hands its bytes to a fresh StringDecoder in one call.
 */
import java.nio.file.Files;
import java.nio.file.Paths;

import net.solnonex.houseplantsru.free.StringDecoder;

// Decodes the file named by the one argument and prints the string.
public class DecodeFile {

    public static void main(String[] args) throws Exception {
        byte[] data = Files.readAllBytes(Paths.get(args[0]));
        System.out.println(new StringDecoder().decode(data));
    }
}
