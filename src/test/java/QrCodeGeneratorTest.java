/*
 * Checks QrCodeGenerator.createQrCode against the ZXing reader. A 200 by 200 image must decode
 * back to its text and have a fully transparent corner pixel. Text too long for a QR code must
 * surface as an unchecked exception whose cause is ZXing's WriterException.
 */
import static org.junit.jupiter.api.Assertions.*;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class QrCodeGeneratorTest {

    @Test
    void imageDecodesToTextOnTransparentBackground() throws Exception {
        BufferedImage img = QrCodeGenerator.createQrCode("Hello QR 123", 200, 200);
        String text = new QRCodeReader().decode(new BinaryBitmap(
                new HybridBinarizer(new BufferedImageLuminanceSource(img)))).getText();
        assertEquals("Hello QR 123", text);
        // The unsigned shift by 24 keeps only the alpha byte of the ARGB pixel, and 0 means fully
        // transparent.
        assertEquals(0, img.getRGB(0, 0) >>> 24);
    }

    @Test
    void tooLongTextIsRethrownUnchecked() {
        // 3000 bytes exceed the 2953 byte capacity of a QR code
        RuntimeException e = assertThrows(RuntimeException.class,
                () -> QrCodeGenerator.createQrCode("a".repeat(3000), 200, 200));
        assertInstanceOf(WriterException.class, e.getCause());
    }
}
