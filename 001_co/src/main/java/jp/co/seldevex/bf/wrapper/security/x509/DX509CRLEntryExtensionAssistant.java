/*
 * Parses the extensions of a single revoked-certificate entry. getExtension reads the extension
 * bytes stored under an OID and unwraps the outer OCTET STRING. It then decodes the inner content,
 * checks whether the OID is listed as critical, and builds a handler class by reflection from the
 * static OID-to-class table. getReasonCodeExtension is a typed shortcut for the reasonCode OID,
 * which is the one entry the table's static initializer adds.
 */
package jp.co.seldevex.bf.wrapper.security.x509;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.security.cert.X509CRLEntry;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1DERCoder;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Identifier;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1OctetString;
import jp.co.seldevex.bf.wrapper.security.coder.asn1.lang.DASN1Exception;
import jp.co.seldevex.bf.wrapper.security.x509.lang.DCRLException;

/**
 * <p>タイトル: DX509CRLEntryExtensionAssistantクラス</p>
 * <p>説明: CRLEntryExtensionフィールドを解析、処理を行う</p>
 */
final class DX509CRLEntryExtensionAssistant
{


  /** 対象となるCRLEntry */
  private X509CRLEntry crlEntry = null ;
  /** 拡張子解析のパッケージ名 */
  private static final String PACKAGE_NAME = "jp.co.seldevex.bf.wrapper.security.x509";
  /** 拡張子OIDと処理クラス名の対応表 */
  private static Hashtable extensionTable = new Hashtable() ;

  // クラス初期化子
  static
  {
    // CRLEntryExtension の拡張子は "reasonCode" のみ対応
    extensionTable.put("2.5.29.21","DReasonCodeExtension");
  }


  /**
   * <p>コンストラクタ  (DX509CRLEntryExtensionAssistant)</p>
   * <p>処理対象となる CRLEntry を指定してAssistantクラスを生成する</p>
   */
  public DX509CRLEntryExtensionAssistant(X509CRLEntry crlEntry)
  {
    this.crlEntry = crlEntry ;
  }



   /**
    * <p>メソッド  (getExtension)</p>
    * <p>OID番号に対応する拡張機能クラス名をextensionTableから取得し、リフレクション経由でインスタンス化を行う。
    * CRLEntryの拡張フィールドをDERデコードし、そのデコード結果をDX509Extensionインターフェースとして返す</p>
    * @param   oid String 取得したい拡張子オブジェクト番号
    * @return  DX509Extension 拡張子クラスの作成に成功した場合、そのインターフェースを返す。拡張フィールドがなければnull
    * @exception DCRLException
    */
    public DX509Extension getExtension(String oid) throws DCRLException
    {
      String className ;

      // 処理に必要なインスタンス整備など
      DASN1Object tmpObj ;
      DASN1OctetString octObj ;
      DASN1DERCoder dCoder;

      // CRL から 指定された OIDの拡張フィールドを取得
      byte[] extBytes = null;

      // 構築に必要なインスタンスを整理
      if(crlEntry == null) throw new DCRLException("Extension取得のためのCRLEntryに不正な値が指定されました。");
      if(oid == null) throw new DCRLException("Extension取得のためのOIDに不正な値が指定されました。");

      // The JDK returns the extension value still wrapped in a DER OCTET STRING, or null when the
      // entry has no such extension; null is passed straight back to the caller.
      if( (extBytes = crlEntry.getExtensionValue(oid)) == null) return null;

      //ダブルエンコードの解除
      tmpObj = null;
      // One coder instance is reused for both decode passes below.
      dCoder = new DASN1DERCoder();
      try
      {
          tmpObj = dCoder.decode(extBytes);
      }
      catch(DASN1Exception e){throw new DCRLException(e.getMessage());}
      // Only an OCTET STRING outer layer is accepted; any other tag means the bytes do not have
      // the standard extension wrapping.
      if (!tmpObj.equals(DASN1Identifier.OCTETSTRING))
      {
          throw new DCRLException("Extensionのフォーマットに異常があります");
      }
      else
      {
          // 中身を取り出して解析(DER形式でデコード)
          octObj = (DASN1OctetString)tmpObj;
          try
          {
              // The second decode turns the wrapped bytes into the extension's own ASN.1 value,
              // and that decoded object is what the handler constructor receives.
              tmpObj = dCoder.decode(octObj.getBytes());
          }
          catch(DASN1Exception e){throw new DCRLException(e.getMessage());}
      }

      // このオブジェクトは クリティカルかノンクリティカルかを調べる
      boolean isCritical = false;
      Set criticalOIDs = crlEntry.getCriticalExtensionOIDs () ;
      // Criticality is found by scanning the entry's critical OID set for an exact string match;
      // an OID not found there is treated as non-critical.
      for(Iterator i = criticalOIDs.iterator() ; i.hasNext() ;)
      {
        // 処理対象の拡張オブジェクトOIDがクリティカルOIDsのメンバーに含まれていれば真
        String cOID = (String)i.next();
        if(cOID.equals (oid))
        {
          isCritical = true ;
          break ;
        }
      }


      // 指定された OIDに対応したJavaクラス名を取得
      String extensionClassName = (String)extensionTable.get(oid);

      // 拡張フィールドの解析処理名が設定されてなかったら「拡張子の処理に対応してない」
      if(extensionClassName == null) throw new DCRLException("このExtensionに対する処理はサポートしていません(" + oid + ")");
      else className = PACKAGE_NAME + "." + extensionClassName;



      // リフレクションで拡張子ごとの DX509Extension 実装クラスを生成する

      DX509Extension extValue = null;
      try
      {
        Class extensionClass = Class.forName(className);

        // クラスのコンストラクタを 取得(引数はDASN1Object型、boolean型)
        Constructor constructor = extensionClass.getDeclaredConstructor( new Class[] {DASN1Object.class,boolean.class} );

        // 引数に合致するようにオブジェクトを生成
        extValue = (DX509Extension)constructor.newInstance(new Object[] {tmpObj,(isCritical)? Boolean.TRUE:Boolean.FALSE} );
      }
      catch(ClassNotFoundException e){throw new DCRLException("Extensionの生成に失敗しました。(ClassNotFound)");}
      catch(NoSuchMethodException e){throw new DCRLException("Extensionの生成に失敗しました。(NoSuchMethod)");}
      catch(IllegalAccessException e){throw new DCRLException("Extensionの生成に失敗しました。(IllegalAccess)");}
      catch(InstantiationException e){throw new DCRLException("Extensionの生成に失敗しました。(Instantiation)");}
      catch(InvocationTargetException e){throw new DCRLException("Extensionの生成に失敗しました。(InvocationTarget)");}

      // Each reflection failure is turned into a DCRLException whose message names the failure
      // kind. InvocationTargetException covers exceptions thrown inside the handler's constructor,
      // such as content it cannot parse.
      return extValue ;
    }





    // -------------------------------------------------------------------------------
    // 以降は拡張子を明示指定して返す
    // -------------------------------------------------------------------------------


    /**
     * <p>メソッド  (getReasonCodeExtension)</p>
     * <p>拡張子 "reasonCode" (失効理由) の取得</p>
     * @return DReasonCodeExtension nullの可能性あり
     * @exception DCRLException
     */
    public DReasonCodeExtension getReasonCodeExtension()  throws DCRLException
    {
      // The cast matches the class that the table registers for this OID. The result is null when
      // the entry carries no reasonCode extension.
      return (DReasonCodeExtension)getExtension("2.5.29.21");
    }




}
