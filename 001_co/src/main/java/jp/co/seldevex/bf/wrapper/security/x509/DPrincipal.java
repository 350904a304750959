package jp.co.seldevex.bf.wrapper.security.x509;

import java.security.Principal;
import java.util.Objects;

/**
 * <p>タイトル: DPrincipalクラス</p>
 * <p>説明: 識別名を保持するPrincipal</p>
 */
public final class DPrincipal implements Principal
{

  /** 名前 */
  private String name = null;
  /** 識別名 */
  private String principal = null;


  /**
   * <p>メソッド  (setName)</p>
   * <p>名前を設定する</p>
   * @param name String
   */
  public void setName(String name)
  {
    this.name = name;
  }


  /**
   * <p>メソッド  (setPrincipal)</p>
   * <p>識別名を設定する</p>
   * @param principal String
   */
  public void setPrincipal(String principal)
  {
    this.principal = principal;
  }


  /**
   * <p>メソッド  (getName)</p>
   * <p>名前を取得する</p>
   * @return String
   */
  public String getName()
  {
    return name;
  }


  /**
   * <p>メソッド  (toString)</p>
   * <p>識別名を取得する (未設定の場合は名前)</p>
   * @return String
   */
  public String toString()
  {
    return (principal != null) ? principal : name;
  }


  /**
   * <p>メソッド  (equals)</p>
   * <p>識別名の文字列が等しい場合、true</p>
   * @param obj Object
   * @return boolean
   */
  public boolean equals(Object obj)
  {
    // 発行者と主体者の照合に使われるため、識別名の文字列で比較する
    if (!(obj instanceof DPrincipal)) return false;
    return Objects.equals(toString(), obj.toString());
  }


  /**
   * <p>メソッド  (hashCode)</p>
   * <p>識別名の文字列のハッシュコードを返す</p>
   * @return int
   */
  public int hashCode()
  {
    return Objects.hashCode(toString());
  }
}
