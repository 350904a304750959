/*
 * Converts between ASN.1 objects and their BER byte form. Decoding reads one tag-length-content
 * element at a time through readObject into an ObjectStructure. It then picks a result type from
 * the class and tag, and recurses through decodeInputStream or readObject for SEQUENCE, SET and
 * constructed strings. Encoding builds each value's content bytes by tag, applies any implicit
 * retagging, and writes identifier, length and content with encodeASN1Object. It then wraps the
 * result once more if an explicit tag is set. Nested decoders track how much of a parent's content
 * they have used through the read counter of a CountableByteArrayInputStream.
 */
package jp.co.seldevex.bf.wrapper.security.coder.asn1;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.util.StringTokenizer;
import java.util.Vector;

import jp.co.seldevex.bf.wrapper.security.coder.asn1.lang.DASN1Exception;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.lang.DASN1InvalidException;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.lang.DASN1StringFormatException;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.lang.DASN1TimeFormatException;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.lang.DASN1UnknownTagException;
import jp.co.seldevex.bf.wrapper.security.lang.DIllegalFormatException;
import jp.co.seldevex.bf.wrapper.security.util.DBytes;

/**
 * The coder has no fields, so each call works only on its arguments and on the streams and buffers
 * it creates itself.
 */
public class DASN1BERCoder implements DASN1Coder {

    public DASN1BERCoder() {}

    //////////
    // Public Methods
    //////////
    public DASN1Object decode(InputStream in) throws DASN1Exception {
        // Decodes exactly one element from the stream and leaves any bytes after it unread.
        return decodeInputStream(in);
    }

    public DASN1Object decode(byte[] data) throws DASN1Exception {
        // A null array gives null here, whereas a null stream passed to decode(InputStream) raises
        // DASN1InvalidException.
        if (data == null) return null;
        return this.decode(new ByteArrayInputStream(data));
    }

    public DASN1Object decodeImplicit(DASN1Tag tag, DASN1SpecificObject obj) 
    throws DASN1Exception {
        // The tag number chooses the universal type used to read the object's bytes, because
        // decodePrimitiveObject dispatches on tag alone; a tag value of 2 gives a DASN1Integer.
        // The structure built here never gets original bytes, so the result's original bytes are
        // not set by this path.
        ObjectStructure objinfo = 
            new ObjectStructure(DASN1Class.CONTEXT_SPECIFIC.getClassValue(),
                                tag.getTagValue(), 
                                obj.isConstructed(),
                                obj.getBytes());

        return decodePrimitiveObject(objinfo);
    }

    public DASN1Object decodeExplicit(DASN1SpecificObject obj) throws DASN1Exception {
        // The object's bytes must hold a complete identifier-length-content element, which is
        // decoded as if it stood alone.
        return decode(obj.getBytes());
    }

    public byte[] encode(DASN1Object obj) throws DASN1Exception {
        return encodeObject(obj);
    }

    public boolean encode(OutputStream out, DASN1Object obj) throws DASN1Exception {
        try {
            // A default simple object encodes to null, so nothing meaningful is written for it.
            byte[] bytes = encodeObject(obj);
            out.write(bytes);
            out.flush();
            return true;
        }
        catch(IOException e) {
            // Write or flush failures come back as DASN1Exception carrying only the IOException's
            // text.
            throw new DASN1Exception(e.toString());
        }
    }

    //////////
    // Protected Methods
    //////////
    protected DASN1Object decodeInputStream(InputStream in) throws DASN1Exception {
        // Reads one element and maps it to a result object: UNIVERSAL elements become typed
        // objects and CONTEXT_SPECIFIC ones become DASN1SpecificObject wrappers with undecoded
        // content.
        if (in == null) throw new DASN1InvalidException("InputStreamに異常があり、decode処理を続行できません");
        ObjectStructure readData = this.readObject(in);
        int classValue = readData.getClassValue();
        DASN1Object retObject = null;

        if (classValue == DASN1Class.UNIVERSAL.getClassValue()) {
            retObject = this.decodePrimitiveObject(readData);
        }
        else if(classValue == DASN1Class.CONTEXT_SPECIFIC.getClassValue()) {
            retObject = this.decodeSpecificObject(readData);
        }
        else {
            // APPLICATION and PRIVATE classes are rejected with an unchecked exception instead of
            // DASN1Exception.
            throw new UnsupportedOperationException(
                "このクラスはサポートしていません(" + readData.getClassValue() + ")"
            );
        }

        // obejctのByteコードをobjectにセットする
        retObject.setOriginalBytes(readData.getOriginalBytes());
        
        return retObject;
    }

    protected ObjectStructure readObject(InputStream in) throws DASN1Exception {
        // Parses one BER element from the stream: identifier, length, then content. It returns the
        // content and also the exact bytes consumed, so callers can keep the element's original
        // encoding. The -1 starting values stand for fields not yet read.
        int classValue = -1;
        boolean constructedValue = false;
        int tagValue = -1;
        int lengthValue = -1;
        DBytes hBytes = new DBytes();
        DBytes cBytes = new DBytes();

        if (in == null) throw new DASN1InvalidException("InputStreamに異常があり、decode処理を続行できません");
        try {
            // read一つ目のByteはClass,Constructed,TAGの数値が入っている
            byte idByte = (byte)in.read();

            // hBytes gathers every header byte in the order read, so the original encoding can be
            // rebuilt after parsing.
            hBytes.add(idByte);
            // Bits 8-7 give the class and bit 6 the constructed flag; for 0x30 that is class 0,
            // constructed, tag 16 (SEQUENCE).
            classValue = (idByte >> 6) & 3;
            constructedValue = false;
            if (((idByte >> 5) & 1) == 1) constructedValue = true;
            // tagValueは2パターンに分岐する
            //   1) idByteの下位5ビットが31以外である場合は、そのままtagValueに設定
            //   2) 31である場合は、続くByteの下位7ビットを最上位ビットが0のByteまで連結してtagValueとする
            if ((idByte & 31) != 31) tagValue = (idByte & 31);
            else {
                byte tmpByte = 0;
                DBytes tmpBytes = new DBytes();

                // High-tag form reads base-128 digits, most significant first, until one has its
                // top bit clear; 1F 81 00 gives 1*128+0 = 128.
                tagValue = 0;
                while(true) {
                    int tagdata = in.read();

                    if (tagdata == -1)
                        throw new DIllegalFormatException("入力データのTAGに異常がある可能性があります");
                    tmpByte = (byte)tagdata;
                    tmpBytes.add(tmpByte);
                    tagValue = tagValue * 128 + (tmpByte & 127);
                    if ((tmpByte & 128) != 128) break;
                }
                hBytes.add(tmpBytes.getBytes());
            }

            // TAGの次のByteは LENGTHで、長さを表す
            int lengthdata = in.read();

            // End of stream where the length should be is a format error, not a zero length.
            if (lengthdata == -1)
                throw new DIllegalFormatException("入力データのLENGTHに異常がある可能性があります");
            else {
                byte tmpByte = (byte)lengthdata;

                hBytes.add(tmpByte);
                // 0x80 alone marks the indefinite form, recorded as -1 and ended later by a 00 00
                // terminator.
                if (lengthdata == 128)
                    lengthValue = -1;
                else if((tmpByte & 128) != 0) {
                    DBytes lenBytes = new DBytes();

                    // In long form the low seven bits count the length bytes that follow; 82 01 2C
                    // reads two bytes, giving 0x012C = 300.
                    for(int i=0; i<(tmpByte & 127); i++) {
                        int lenData = in.read();

                        if (lenData == -1)
                            throw new DIllegalFormatException("入力データのLENGTHに異常がある可能性があります");
                        lenBytes.add((byte)lenData);
                    }
                    hBytes.add(lenBytes.getBytes());
                    BigInteger bi = new BigInteger(1, lenBytes.getBytes());
                    // Lengths needing more than 31 bits are refused so the value fits in a
                    // non-negative int.
                    if (bi.bitLength() > 31)
                        throw new DIllegalFormatException("入力データのLENGTHに異常がある可能性があります");
                    lengthValue = bi.intValue();

                }
                else{
                    // Short form: the top bit is clear here, so the byte itself (0 to 127) is the
                    // length.
                    lengthValue = tmpByte;
                }

            }

            // 続くByteは CONTENTで、TAG,LENGHTで決められたデータが入っている
            if (lengthValue == -1) {
                // 内側の要素を1つずつ読み、同じ階層の終端(00 00)で止める
                while(true) {
                    // Each inner element is read recursively. Its full original bytes, not only
                    // its content, become this element's content, so constructed content keeps
                    // nested headers for later decoding.
                    byte[] elem = this.readObject(in).getOriginalBytes();
                    // A two-byte element starting with 0 is taken as the 00 00 end-of-contents
                    // marker; it ends this level and is not added to the content.
                    if (elem.length == 2 && elem[0] == 0) break;
                    cBytes.add(elem);
                }
            }
            else{
                // Definite content is read in chunks of at most 4096 bytes. Zero length still
                // loops once with an empty buffer and ends, and a stream ending early is a format
                // error.
                int restLength = lengthValue;

                do {
                    byte[] buf = new byte[Math.min(restLength, 4096)];

                    for(int i=0; i<buf.length; i++) {
                        int bInt = in.read();

                        if (bInt == -1) 
                            throw new DIllegalFormatException(
                                "入力データのLENGTHに異常がある可能性があります(constructed definite)"
                            );
                        else {
                            buf[i] = (byte)bInt;
                        }
                    }

                    cBytes.add(buf);
                    restLength -= buf.length;
                } while (restLength > 0);
            }
        }
        catch(IOException e) {
            throw new DASN1Exception(e.toString());
        }
        // For indefinite elements the content excludes the terminator, but the original bytes
        // below add two zero bytes back so they match what was read.
        byte[] contentBytes = cBytes.getBytes();
        ObjectStructure retobj = new ObjectStructure(classValue, tagValue, constructedValue, 
                                                     contentBytes);
        DBytes oBytes = new DBytes();

        oBytes.add(hBytes.getBytes());
        oBytes.add(cBytes.getBytes());
        if (lengthValue == -1) oBytes.add(new byte[2]);
        retobj.setOriginalBytes(oBytes.getBytes());
        return retobj;
    }

    /**
     * Builds a typed object from universal tag numbers only, ignoring the class value. String and
     * time format errors are rethrown as DIllegalFormatException. Any tag not listed in the three
     * switches ends in DASN1UnknownTagException.
     */
    protected DASN1Object decodePrimitiveObject(ObjectStructure objinfo) throws DASN1Exception {
        if (objinfo == null) 
            throw new DASN1InvalidException("Objectのデコードで不正な処理が発生しました");
        int tagValue = objinfo.getTagValue();

        switch(tagValue) {
        case 6://Tag.OBJECTIDENTIFIER
            return new DASN1ObjectIdentifier(decodeObjectIdentifier(objinfo));
        case 16://Tag.SEQUENCE
            return new DASN1Sequence(decodeSequence(objinfo));
        case 17://Tag.SET
            return new DASN1Set(decodeSet(objinfo));
        case 2://Tag.INTEGER
            return new DASN1Integer(decodeInteger(objinfo));
        case 3://Tag.BITSTRING
            return new DASN1BitString(decodeBitString(objinfo));
        case 10://Tag.ENUMERATED
            return new DASN1Enumerated(decodeEnumerated(objinfo));
        case 5://Tag.NULL
            return new DASN1Null();
        case 1://Tag.BOOLEAN
            return new DASN1Boolean(decodeBoolean(objinfo));
        }
        // The string cases are kept in their own try so DASN1StringFormatException from their
        // constructors can be converted; the time cases follow the same pattern.
        try {
            switch(tagValue) {
            case 4://Tag.OCTETSTRING
                return new DASN1OctetString(decodeCharacterString(objinfo));
            case 12://Tag.UTF8STRING
                return new DASN1UTF8String(decodeCharacterString(objinfo));
            case 18://Tag.NUMERICSTRING
                return new DASN1NumericString(decodeCharacterString(objinfo));
            case 19://Tag.PRINTABLESTRING
                return new DASN1PrintableString(decodeCharacterString(objinfo));
            case 20://Tag.TELETEXSTRING
                return new DASN1TeletexString(decodeCharacterString(objinfo));
            case 22://Tag.IA5STRING
                return new DASN1IA5String(decodeCharacterString(objinfo));
            case 26://Tag.VISIBLESTRING
                return new DASN1VisibleString(decodeCharacterString(objinfo));
            case 28://Tag.UNIVERSALSTRING
                return new DASN1UniversalString(decodeCharacterString(objinfo));
            case 30://Tag.BMPSTRING
                return new DASN1BMPString(decodeCharacterString(objinfo));
            }
        }catch(DASN1StringFormatException sfe){
            throw new DIllegalFormatException(sfe.toString());
        }
        try{
            switch(tagValue) {
            case 23://Tag.TIME
                // Tag 23 produces a DASN1UTCTime.
                return new DASN1UTCTime(decodeTime(objinfo));
            case 24://Tag.GENERALIZEDTIME
                return new DASN1GeneralizedTime(decodeTime(objinfo));
            }
        }catch(DASN1TimeFormatException tfe){
            throw new DIllegalFormatException(tfe.toString());
        }
        throw new DASN1UnknownTagException(
            "このタグはサポートしていません(" + objinfo.getTagValue() + ")"
        );
    }

    /**
     * Keeps the content bytes undecoded together with the tag number and constructed flag, so the
     * caller can later decode them implicitly or explicitly.
     */
    protected DASN1Object decodeSpecificObject(ObjectStructure objinfo) throws DASN1Exception {
        if (objinfo == null)
            throw new DASN1InvalidException(
                "SPECIFICOBJECTのデコードで不正な処理が発生しました"
            );
        DASN1Identifier identifier = 
            new DASN1Identifier(DASN1Class.CONTEXT_SPECIFIC, objinfo.getTagValue());
        return new DASN1SpecificObject(identifier, objinfo.getContentBytes(), 
                                       objinfo.getConstructed());
    }

    /**
     * Returns raw content bytes. In constructed form the content is a run of nested segments, and
     * only the content of each segment is joined in order. Segment tags are not checked.
     */
    protected byte[] decodeCharacterString(ObjectStructure objinfo) throws DASN1Exception {
        if (objinfo == null)
            throw new DASN1InvalidException(
                "CHARACTERSTRINGのデコードで不正な処理が発生しました"
            );
        DBytes bytes = new DBytes();
        CountableByteArrayInputStream in = null;

        if (objinfo.getConstructed()) {
            byte[] contentBytes = objinfo.getContentBytes();
            int restSize = contentBytes.length;
            in = new CountableByteArrayInputStream(contentBytes);
            // The counter is reset before each segment and the amount read is subtracted
            // afterwards, so the loop stops once the whole parent content has been used.
            while (restSize > 0) {
                in.resetCounter();
                ObjectStructure retobj = this.readObject(in);
                if (retobj == null) 
                    throw new DASN1InvalidException("フォーマットに異常がある可能性があります");
                restSize = (restSize - in.readed());
                bytes.add(retobj.getContentBytes());
            }
        }
        else {
            bytes.add(objinfo.getContentBytes());
        }
        return bytes.getBytes();
    }

    /**
     * Time values are handled as plain character content, including the constructed segmented
     * form.
     */
    protected byte[] decodeTime(ObjectStructure objinfo) throws DASN1Exception {
        if (objinfo == null)
            throw new DASN1InvalidException(
                "TIMEOBJECTのデコードで不正な処理が発生しました"
            );
        return this.decodeCharacterString(objinfo);
    }

    /**
     * Only a single byte of 0xFF (true) or 0x00 (false) is accepted; other values or lengths are
     * format errors, which is stricter than BER's any-non-zero true.
     */
    protected boolean decodeBoolean(ObjectStructure objinfo) throws DASN1Exception {
        if (objinfo == null) 
            throw new DASN1InvalidException("BOOLEANのデコードで不正な処理が発生しました");
        byte[] contentBytes = objinfo.getContentBytes();
        boolean boolValue = false;

        if (contentBytes == null)
            throw new DASN1InvalidException(
                "BOOLEANのデコードで不正な処理が発生しました"
            );
        if (contentBytes.length != 1)
            throw new DIllegalFormatException("BOOLEANのデータのフォーマットが異常です");
        if (contentBytes[0] == (byte)255) boolValue = true;
        else if (contentBytes[0] == 0) boolValue = false;
        else
            throw new DIllegalFormatException("BOOLEANのデータのフォーマットが異常です");
        return boolValue;
    }

    /**
     * Content is read as big-endian two's complement, so FF gives -1 and 00 80 gives 128.
     */
    protected BigInteger decodeInteger(ObjectStructure objinfo) throws DASN1Exception {
        if (objinfo == null)
            throw new DASN1InvalidException(
                "INTEGERのデコードで不正な処理が発生しました"
            );
        byte[] contentBytes = objinfo.getContentBytes();

        if (contentBytes == null)
            throw new DASN1InvalidException(
                "INTEGERのデコードで不正な処理が発生しました"
            );
        return new BigInteger(contentBytes);
    }

    /**
     * Returns the bits with the unused-bit count removed by shifting right, or null when the
     * content is empty. Constructed input is first flattened into one primitive BIT STRING and
     * then decoded again.
     */
    protected byte[] decodeBitString(ObjectStructure objinfo) throws DASN1Exception {
        if (objinfo == null)
            throw new DASN1InvalidException(
                "BITSTRINGのデコードで不正な処理が発生しました"
            );
        byte[] contentBytes = objinfo.getContentBytes();

        if (contentBytes == null) {
            throw new DASN1InvalidException("BITSTRINGのデコードで不正な処理が発生しました");
        }
        if (contentBytes.length == 0) return null;
        // Each segment starts with its own unused-bit count. Only the last segment may be
        // non-zero: a non-zero count is found at the start of the next pass and rejected.
        if (objinfo.getConstructed()) {
            DBytes dataBytes = new DBytes();
            int restSize = contentBytes.length;
            CountableByteArrayInputStream in = new CountableByteArrayInputStream(contentBytes);
            byte padding = 0;

            while (restSize > 0) {
                in.resetCounter();
                if (padding != 0) 
                    throw new DIllegalFormatException(
                        "構造を持ったBitStringでは、最後のバイト列以外はパディングは0でなければなりません。"
                    );
                ObjectStructure retobj = this.readObject(in);
                if (retobj == null) 
                    throw new DASN1InvalidException("フォーマットに異常がある可能性があります");
                restSize = (restSize - in.readed());
                byte[] tmpContent = retobj.getContentBytes();
                if (tmpContent != null && tmpContent.length != 0) {
                    padding = tmpContent[0];
                    byte[] tmpBytes = new byte[tmpContent.length - 1];
                    System.arraycopy(tmpContent, 1, tmpBytes, 0, tmpBytes.length);
                    dataBytes.add(tmpBytes);
                }
            }
            DBytes newContenetBytes = new DBytes();

            // The rebuilt content is the last segment's padding count followed by all segment data
            // joined, and recursing decodes it as primitive.
            newContenetBytes.add(padding);
            newContenetBytes.add(dataBytes.getBytes());

            ObjectStructure newObj = 
                new ObjectStructure(DASN1Class.UNIVERSAL.getClassValue(),
                                    DASN1Tag.BITSTRING.getTagValue(),
                                    false, newContenetBytes.getBytes());
            return decodeBitString(newObj);
        }
        else{
            // 先頭Byteはパディングビット数。データをその分だけ右にシフトして詰める
            int padding = contentBytes[0];
            // Every data byte shifts right by the padding and takes the dropped low bits of the
            // byte before it. With padding 4, 04 AB C0 gives 0A BC.
            byte[] newBytes = new byte[contentBytes.length - 1];
            for(int i=0; i<newBytes.length; i++) {
                newBytes[i] |= (contentBytes[i + 1] & 255) >>> padding;
                // With padding 0 the left shift moves the previous byte wholly above the low 8
                // bits, so after the byte cast nothing is added and bytes copy unchanged.
                if (i != 0) newBytes[i] |= (contentBytes[i] & 255) << (8 - padding);
            }
            return newBytes;
        }
    }

    /**
     * Checks only that content exists and always returns null as the decoded NULL value.
     */
    protected Object decodeNull(ObjectStructure objinfo) throws DASN1Exception {
        if (objinfo == null)
            throw new DASN1InvalidException("NULLのデコードで不正な処理が発生しました");
        byte[] contentBytes = objinfo.getContentBytes();

        if (contentBytes == null)
            throw new DASN1InvalidException("NULLのデコードで不正な処理が発生しました");

        return null;
    }

    /**
     * Builds a dotted OID string. The first byte holds the first two arcs as first*40+second, and
     * later arcs are base-128 numbers whose bytes have the top bit set until the last one.
     */
    protected String decodeObjectIdentifier(ObjectStructure objinfo) throws DASN1Exception {
        if (objinfo == null) 
            throw new DASN1InvalidException(
                "OBJECTIDENTIFIERのデコードで不正な処理が発生しました"
            );
        byte[] contentBytes = objinfo.getContentBytes();
        int[] valuelist = null;

        if (contentBytes == null) 
            throw new DASN1InvalidException(
                "OBJECTIDENTIFIERのデコードで不正な処理が発生しました"
            );
        // Sized length+1 because the first byte yields two arcs and each later byte can end at
        // most one arc.
        valuelist = new int[contentBytes.length + 1];
        int value1 = 0;
        int value2 = 0;
        int idx = 0;

        // 0x2A (42) splits into 42/40 = 1 and 42%40 = 2, giving 1.2.
        value1 = contentBytes[0];
        value2 = value1 % 40;
        value1 = ((value1 - value2) / 40);
        valuelist[idx] = value1;
        idx+=1;
        valuelist[idx] = value2;
        idx+=1;
        value1 = 0;
        // Seven bits are collected per byte; 86 48 gives 6*128+72 = 840, so 2A 86 48 decodes to
        // "1.2.840".
        for(int i=1; i<contentBytes.length; i++) {
           value1 = (value1 << 7) + (contentBytes[i] & 127);
           if ((contentBytes[i] & (byte)128) != (byte)128) {
              valuelist[idx] = value1;
              idx+=1;
              value1 = 0;
           }
        }
        StringBuffer strBuf = new StringBuffer();

        for(int i=0; i<idx; i++) {
            if (i != 0) strBuf.append(".");
            strBuf.append(valuelist[i]);
        }

        return strBuf.toString();
    }

    protected long decodeEnumerated(ObjectStructure objinfo) throws DASN1Exception {
        if (objinfo == null) 
            throw new DASN1InvalidException(
                "ENUMERATEDのデコードで不正な処理が発生しました"
            );
        byte[] contentBytes = objinfo.getContentBytes();

        if (contentBytes == null) 
            throw new DASN1InvalidException(
                "ENUMERATEDのデコードで不正な処理が発生しました"
            );
        // Read as two's complement, then cut to the low 64 bits by longValue when wider.
        BigInteger bi = new BigInteger(contentBytes);

        return bi.longValue();
    }

    /**
     * Decodes each child element in order with decodeInputStream, so children of any supported
     * class and tag are turned into objects and keep their original bytes. Reading stops once the
     * bytes used add up to the content length.
     */
    protected Vector decodeSequence(ObjectStructure objinfo) throws DASN1Exception {
        if (objinfo == null) 
            throw new DASN1InvalidException(
                "SEQUENCEのデコードで不正な処理が発生しました"
            );
        byte[] contentBytes = objinfo.getContentBytes();

        if (contentBytes == null) 
            throw new DASN1InvalidException(
                "SEQUENCEのデコードで不正な処理が発生しました"
            );
        int restSize = contentBytes.length;
        CountableByteArrayInputStream in = new CountableByteArrayInputStream(contentBytes);

        Vector vec = new Vector();
        while (restSize > 0) {
            in.resetCounter();
            DASN1Object retobj = this.decodeInputStream(in);
            if (retobj == null) 
                throw new DASN1InvalidException("SEQUENCEのフォーマットに異常がある可能性があります");
            // The read counter, reset before each child, gives the child's encoded size, which is
            // taken from what is left.
            restSize = (restSize - in.readed());
            vec.add(retobj);
        }
        return vec;
    }

    /**
     * Works the same way as decodeSequence. Children are kept in the order they appear, without
     * any set ordering or duplicate check.
     */
    protected Vector decodeSet(ObjectStructure objinfo) throws DASN1Exception {
        if (objinfo == null) 
            throw new DASN1InvalidException(
                "SETのデコードで不正な処理が発生しました"
            );
        byte[] contentBytes = objinfo.getContentBytes();
        if (contentBytes == null) 
            throw new DASN1InvalidException(
                "SETのデコードで不正な処理が発生しました"
            );
        int restSize = contentBytes.length;
        CountableByteArrayInputStream in = new CountableByteArrayInputStream(contentBytes);
        Vector vec = new Vector();

        while (restSize > 0) {
            in.resetCounter();
            DASN1Object retobj = this.decodeInputStream(in);
            if (retobj == null) 
                throw new DASN1InvalidException(
                    "SETのフォーマットに異常がある可能性があります"
                    );
            restSize = (restSize - in.readed());
            vec.add(retobj);
        }
        return vec;
    }

    /**
     * Builds the full encoding of one object: content bytes by tag, then the header. Implicit
     * retagging replaces the identifier, and explicit tagging wraps the whole result in an extra
     * constructed context-specific element.
     */
    protected byte[] encodeObject(DASN1Object obj) throws DASN1Exception {
        if (obj == null) 
            throw new DASN1InvalidException(
                "処理対象がnullであったため、encode処理が続行できません"
            );
        // Wrapper objects are unwrapped and their inner object encoded in their place.
        if (obj instanceof DASN1LapperObject) 
            return this.encodeObject(((DASN1LapperObject)obj).getObject());
        byte[] contentBytes = null;
        int classValue = obj.getClassValue();
        int tagValue = obj.getTagValue();
        boolean constructed = obj.isConstructed();

        if (obj instanceof DASN1SpecificObject) {
            // Specific objects are written with their stored bytes as content under their own
            // class and tag.
            contentBytes = ((DASN1SpecificObject)obj).getBytes();
        }
        else {
            // A default simple object encodes to null; encodeSequence and encodeSet skip such
            // members before calling here.
            if (obj instanceof DASN1SimpleObject && ((DASN1SimpleObject)obj).isDefault())
                return null;
            switch(tagValue) {
            case 2://Tag.INTEGER
                contentBytes = this.encodeInteger(obj);
                break;
            case 6://Tag.OBJECTIDENTIFIER
                contentBytes = this.encodeObjectIdentifier(obj);
                break;
            case 16://Tag.SEQUENCE
                contentBytes = this.encodeSequence(obj);
                break;
            case 17://Tag.SET
                contentBytes = this.encodeSet(obj);
                break;
            case 3://Tag.BITSTRING
                contentBytes = this.encodeBitString(obj);
                break;
            case 10://Tag.ENUMERATED
                contentBytes = this.encodeEnumerated(obj);
                break;
            case 5://Tag.NULL
                contentBytes = this.encodeNull(obj);
                break;
            case 1://Tag.BOOLEAN
                contentBytes = this.encodeBoolean(obj);
                break;
            case 4://Tag.OCTETSTRING
            case 12://Tag.UTF8STRING
            case 18://Tag.NUMERICSTRING
            case 19://Tag.PRINTABLESTRING
            case 20://Tag.TELETEXSTRING
            case 22://Tag.IA5STRING
            case 26://Tag.VISIBLESTRING
            case 28://Tag.UNIVERSALSTRING
            case 30://Tag.BMPSTRING
                // Every string and time tag writes its stored bytes as is, so the content is
                // already in the wire form of its type.
                contentBytes = ((DASN1CharacterStringObject)obj).getBytes();
                break;
            case 23://Tag.TIME
            case 24://Tag.GENERALIZEDTIME
                contentBytes = ((DASN1TimeObject)obj).getBytes();
                break;
            default:
                throw new DASN1UnknownTagException(
                    "このタグはサポートしていません(" + tagValue + ")"
                );
            }
        }
            //IMPLICIT指定がある場合はCONTEXT_SPECIFICのタグに置き換える
        if (obj instanceof DASN1PrimitiveObject) {
            DASN1PrimitiveObject pobj = (DASN1PrimitiveObject)obj;

            // A non-negative implicit value replaces class and tag with CONTEXT_SPECIFIC and that
            // number while keeping the content unchanged.
            if (pobj.getImplicit() >= 0) {
                classValue = DASN1Class.CONTEXT_SPECIFIC.getClassValue();
                tagValue = pobj.getImplicit();
                constructed = pobj.isConstructed();
            }
        }
        byte[] retBytes = this.encodeASN1Object(classValue, constructed, tagValue, contentBytes);

        if (obj instanceof DASN1PrimitiveObject) {
            DASN1PrimitiveObject pobj = (DASN1PrimitiveObject)obj;

            // The explicit wrap is applied after any implicit retagging, so an object with both
            // gets its implicit header inside an explicit one.
            if (pobj.getExplicit() >= 0) {
                classValue = DASN1Class.CONTEXT_SPECIFIC.getClassValue();
                tagValue = pobj.getExplicit();
                retBytes = this.encodeASN1Object(classValue, true, tagValue, retBytes);
            }
        }

        return retBytes;
    }

    /**
     * Writes identifier octets, a definite length and the content. Null content is written as
     * length 0 with no content bytes, as used for NULL and absent bit strings.
     */
    protected byte[] encodeASN1Object(int classValue, boolean constructed, int tagValue, 
                                      byte[] contentBytes) {
        DBytes bytes = new DBytes();
        byte idByte = 0;
            //Class,Constructor,TAGの値が入ったByte
        idByte |= ((classValue << 6) & 192);
        // Identifier layout mirrors readObject: class in bits 8-7, constructed in bit 6, tag
        // number in bits 5-1.
        if (constructed) idByte |= 32;
        // Tags of 31 or more need the high-tag form, since 31 in the low five bits is the marker
        // for that form.
        if (tagValue > 30) {
            idByte |= 31;
            bytes.add(idByte);
            String tagstr = Integer.toBinaryString(tagValue);
            int taglength = tagstr.length();
            // One byte per started group of seven bits: tag 200 has 8 bits, so it takes two bytes.
            int byteCnt = taglength / 7;
            if ((taglength % 7) != 0) byteCnt += 1;
            // Higher groups are written first with the top bit set; tag 200 gives 81 and then 48
            // from the last group below.
            for(int i=(byteCnt - 1); i>0; i--) {
                long shiftTag = ((long)tagValue) >>> (7 * i);
                byte tmp = (byte)(shiftTag & 127);
                tmp |= 128;
                bytes.add(tmp);
            }
            bytes.add((byte)(tagValue & 127));
        }
        else{
            idByte |= (tagValue & 31);
            bytes.add(idByte);
        }
        int contentLength = 0;
        if (contentBytes != null) contentLength = contentBytes.length;
        // Contents over 127 bytes use the long length form with one byte per started group of
        // eight bits.
        if (contentLength > 127) {
            String lengthstr = Integer.toBinaryString(contentLength);
            int bitlength = lengthstr.length();
            int byteCnt = bitlength / 8;
            if ((bitlength % 8) != 0) byteCnt += 1;
            byte lenByte = 0;
            lenByte |= 128;
            lenByte |= byteCnt;
            bytes.add(lenByte);
            // Length bytes are written big-endian after 0x80 combined with their count, so 300 is
            // written as 82 01 2C.
            for(int i=(byteCnt - 1); i>=0; i--) {
                int shiftLen = contentLength >>> (8 * i);
                bytes.add((byte)shiftLen);
            }
        }
        else{
            // Short form: lengths from 0 to 127 fit in the single length byte.
            bytes.add((byte)contentLength);
        }
        if (contentBytes != null) bytes.add(contentBytes);
        return bytes.getBytes();
    }

    protected byte[] encodeBoolean(DASN1Object obj) throws DASN1Exception {
        if (obj == null)
            throw new DASN1InvalidException(
                "BOOLEANのエンコードで不正な処理が発生しました"
            );
        byte[] trueBytes = new byte[1];
        byte[] falseBytes = new byte[1];

        trueBytes[0] = (byte)255;
        falseBytes[0] = 0;
        DASN1Boolean bObj = (DASN1Boolean)obj;

        // Writes FF for true and 00 for false, the only two values decodeBoolean accepts.
        if (bObj.getValue()) return trueBytes;
        else return falseBytes;
    }

    protected byte[] encodeInteger(DASN1Object obj) throws DASN1Exception {
        if (obj == null) 
            throw new DASN1InvalidException(
                "INTEGERのエンコードで不正な処理が発生しました"
            );
        DASN1Integer iObj = (DASN1Integer)obj;
        BigInteger bi = iObj.bigIntegerValue();

        // Minimal big-endian two's complement, so 128 becomes 00 80 and decodeInteger reads it
        // back the same.
        return bi.toByteArray();
    }

    /**
     * Writes the stored bytes after a leading unused-bit count of 0, so only whole bytes are
     * encoded.
     */
    protected byte[] encodeBitString(DASN1Object obj) throws DASN1Exception {
        if (obj == null) 
            throw new DASN1InvalidException(
                "BITSTRINGのエンコードで不正な処理が発生しました"
            );
        DASN1BitString bObj = (DASN1BitString)obj;
        byte[] contentBytes = bObj.getBytes();
        byte[] newBytes = null;

        // Null bytes give null content and hence a zero-length BIT STRING, which decodeBitString
        // turns back into null.
        if (contentBytes == null) return null;
        newBytes = new byte[contentBytes.length + 1];
        newBytes[0] = 0;
        System.arraycopy(contentBytes, 0, newBytes, 1, contentBytes.length);
        return newBytes;
    }

    /**
     * NULL has no content, and a null result makes encodeASN1Object write length 0.
     */
    protected byte[] encodeNull(DASN1Object obj) throws DASN1Exception {
        if (obj == null)
            throw new DASN1InvalidException("NULLのエンコードで不正な処理が発生しました");

        return null;
    }

    /**
     * Encodes a dotted OID string. The first two arcs are packed as first*40+second, and each
     * later arc becomes base-128 bytes, most significant first. Fewer than two arcs or a
     * non-numeric arc is a format error.
     */
    protected byte[] encodeObjectIdentifier(DASN1Object obj) throws DASN1Exception {
        if (obj == null) 
            throw new DASN1InvalidException(
                "OBJECTIDENTIFIERのエンコードで不正な処理が発生しました"
            );
        DASN1ObjectIdentifier oObj = (DASN1ObjectIdentifier)obj;
        String oid = oObj.getOID();

        if (oid == null) 
            throw new DASN1InvalidException(
                "OBJECTIDENTIFIERのエンコードで不正な処理が発生しました"
            );
        try {
            DBytes bytes = new DBytes();
            StringTokenizer st = new StringTokenizer(oid, ".");
            int firstValue, secondValue = 0;

            if (st.hasMoreTokens()) firstValue = Integer.parseInt(st.nextToken());
            else
                throw new DIllegalFormatException(
                    "OBJECTIDENTIFIERのOIDのフォーマットに異常があります"
                );
            if (st.hasMoreTokens()) secondValue = Integer.parseInt(st.nextToken());
            else
                throw new DIllegalFormatException(
                    "OBJECTIDENTIFIERのOIDのフォーマットに異常があります"
                );
            // "1.2" packs to 1*40+2 = 42, byte 0x2A.
            bytes.add((byte)((firstValue * 40) + secondValue));
            while (st.hasMoreTokens()) {
                long number = Integer.parseInt(st.nextToken());
                byte b = 0;
                DBytes arcBytes = new DBytes();

                // Digits come out least significant first, so 840 yields 72 then 6 here and is
                // reversed below.
                do {
                    b = (byte)(number % 128);
                    number = (number / 128);
                    arcBytes.add(b);
                }
                while(number > 0);
                byte[] revbytes = arcBytes.getBytes();
                // The top bit marks every byte except the arc's last one, so 840 is written as 86
                // 48.
                for(int i=(revbytes.length-1); i>=0; i--) {
                    b = revbytes[i];
                    if (i != 0) b |= 128;
                    bytes.add(b);
                }
            }
            return bytes.getBytes();
        } 
        catch(NumberFormatException nfe) {
            throw new DIllegalFormatException(
                "OBJECTIDENTIFIERのOIDのフォーマットに異常があります"
            );
        }
    }

    protected byte[] encodeEnumerated(DASN1Object obj) throws DASN1Exception {
        if (obj == null) 
            throw new DASN1InvalidException(
                "ENUMERATEDのエンコードで不正な処理が発生しました"
            );
        DASN1Enumerated iObj = (DASN1Enumerated)obj;
        // Converted through BigInteger to get the same minimal two's complement form as INTEGER.
        BigInteger bi = BigInteger.valueOf(iObj.longValue());

        return bi.toByteArray();
    }

    /**
     * Concatenates each component's full encoding in index order and skips default simple members.
     * A null member or a null encoding is an error.
     */
    protected byte[] encodeSequence(DASN1Object obj) throws DASN1Exception {
        if (obj == null) 
            throw new DASN1InvalidException(
                "SEQUENCEのエンコードで不正な処理が発生しました"
            );
        DASN1ConstructedObject cobj = (DASN1ConstructedObject)obj;
        DBytes contentBytes = new DBytes();
        byte[] bytes = null;
        DASN1Object retObj = null;
        int i = 0;

        while(true) {
            if (i >= cobj.size()) break;
            retObj = cobj.getComponent(i);
            if (retObj == null) 
                throw new DASN1InvalidException(
                    "構造をもつデータのエンコードに失敗しました。"
                );
            if (retObj instanceof DASN1SimpleObject && ((DASN1SimpleObject)retObj).isDefault()) {
                i+=1;
                continue;
            }
            bytes = this.encodeObject(retObj);
            if (bytes == null) 
                throw new DASN1InvalidException(
                    "構造をもつデータのエンコードに失敗しました。"
                );
            contentBytes.add(bytes);
            i+=1;
        }
        return contentBytes.getBytes();
    }

    /**
     * Same steps as encodeSequence; members are written in stored order, not sorted.
     */
    protected byte[] encodeSet(DASN1Object obj) throws DASN1Exception {
        if (obj == null) 
            throw new DASN1InvalidException(
                "SETのエンコードで不正な処理が発生しました"
            );
        DASN1ConstructedObject cobj = (DASN1ConstructedObject)obj;
        DBytes contentBytes = new DBytes();
        byte[] bytes = null;
        DASN1Object retObj = null;
        int i = 0;
        
        while(true) {
            if (i >= cobj.size()) break;
            retObj = cobj.getComponent(i);
            if (retObj == null) 
                throw new DASN1InvalidException(
                    "構造をもつデータのエンコードに失敗しました。"
                );
            if (retObj instanceof DASN1SimpleObject && ((DASN1SimpleObject)retObj).isDefault()) {
                i+=1;
                continue;
            }
            bytes = this.encodeObject(retObj);
            if (bytes == null) 
                throw new DASN1InvalidException(
                    "構造をもつデータのエンコードに失敗しました。"
                );
            contentBytes.add(bytes);
            i+=1;
        }

        return contentBytes.getBytes();
    }

    /**
     * Holds the parts of one parsed element. The content bytes are what follow the header; for
     * indefinite elements they hold the nested elements' full encodings.
     */
    static class ObjectStructure {
        //////////
        // privete Fields
        //////////
        private int classValue;
        private int tagValue;
        private boolean constructed;
        private byte[] contentBytes;
        /**
         * Set only through setOriginalBytes, which readObject always calls. Structures built
         * elsewhere, such as in decodeImplicit or the rebuilt bit string, keep null.
         */
        private byte[] originalBytes = null;

        //////////
        // Constractor
        //////////
        /**
         * コンストラクタ.<br>
         *
         * @param classValue クラスの値
         * @param tagValue TAGの値
         * @param constructed Constructと換算する時はtrueを設定.<br>
         * @param contentBytes コンテンツ部
         */
        public ObjectStructure(int classValue, int tagValue, boolean constructed, byte[] contentBytes) {
            this.classValue = classValue;
            this.tagValue = tagValue;
            this.constructed = constructed;
            this.contentBytes = contentBytes;
        }

        //////////
        // Public Methods
        //////////
        public int getClassValue() {return this.classValue;}
        public int getTagValue() {return this.tagValue;}
        public boolean getConstructed() {return this.constructed;}
        public byte[] getContentBytes() {return this.contentBytes;}
        public void setOriginalBytes(byte[] bytes) {this.originalBytes = bytes;}
        public byte[] getOriginalBytes() {return this.originalBytes;}
    }
}
