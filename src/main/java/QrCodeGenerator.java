/*
 * Turns a text into a QR code image of the requested size using the ZXing library. The encoded bit
 * matrix is drawn as opaque black modules on a background given by the second color, and any
 * encoding failure comes back as an unchecked exception.
 */
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageConfig;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;

public final class QrCodeGenerator {

    public static BufferedImage createQrCode(String codeText, int width, int height) {
        try {
            // create QR code
            QRCodeWriter qrCodeWriter = new QRCodeWriter();
            BitMatrix bitMatrix = qrCodeWriter.encode(codeText, BarcodeFormat.QR_CODE, width, height);
            // Dark modules use 0xFF000000 and light modules use 0x01 as their ARGB colors.
            return MatrixToImageWriter.toBufferedImage(
                    bitMatrix, new MatrixToImageConfig(0xFF000000, 0x01)
            );
        }
        catch (WriterException e) {
            // WriterException is checked, so it is wrapped and callers need no throws clause.
            throw new RuntimeException(e);
        }
    }



}
