package jp.co.seldevex.bf.wrapper.security.x509;

import java.util.Iterator;

import jp.co.seldevex.bf.wrapper.security.coder.asn1.DASN1Object;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.DASN1ModuleException;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.x509.DCertificatePoliciesModule;
import jp.co.seldevex.bf.wrapper.security.coder.asn1modules.x509.DPolicyInformationModule;

/**
 * CertificatePolicies X.509 拡張領域のラッパークラスです。
 */
public final class DCertificatePoliciesExtension implements DX509Extension {
    /**
     * certificatPolicies
     */
    private DCertificatePoliciesModule certificatPolicies = new DCertificatePoliciesModule(); 
    
    /** 
     * 重要度
     */
    private boolean isCritical = false;
    
    /**
     * 新しいインスタンスを生成します。
     * @param obj 構築する値 (DER 値)
     * @param isCritical 重要度
     */
    protected DCertificatePoliciesExtension(DASN1Object obj, boolean isCritical) throws DASN1ModuleException {
        // Null input is rejected before build, so the module is only built from a real ASN.1
        // object.
        if (obj == null) {
            throw new DASN1ModuleException("DCertificatePoliciesExtensionの構築するための値が不正です。");
        }
        certificatPolicies.build(obj);
        this.isCritical = isCritical;
    }

    /**
     * (non Javadoc)
     * @see jp.co.seldevex.bf.wrapper.security.x509.DX509Extension#getOID()
     */
    public String getOID() {
        return "2.5.29.32";
    }

    /**
     * (non Javadoc)
     * @see jp.co.seldevex.bf.wrapper.security.x509.DX509Extension#getName()
     */
    public String getName() {
        return "CertificatePolicies";
    }

    /**
     * (non Javadoc)
     * @see jp.co.seldevex.bf.wrapper.security.x509.DX509Extension#isCritical()
     */
    public boolean isCritical() {
        return this.isCritical;
    }
    
    /**
     * CertificatePolicies の規程(Policies)の OID をすべて返します。
     * @return CertificatePolicies の規程(Policies)の OID
     */
    public String[] getPolicies() {
        Iterator iterator = certificatPolicies.getCertificatePolicies();
        // getLength walks the list once to size the array and the loop below walks it again; e.g.
        // three policies fill slots 0 to 2 in iterator order.
        String[] ids = new String[this.getLength()];
        int i = 0;
        while(iterator.hasNext()) {
            DPolicyInformationModule pim = (DPolicyInformationModule) iterator.next();
            ids[i] = pim.getPolicyIdentifier().getOID();
            i++;
        }
        
        return ids;
    }
    
    /**
     * 証明書に含まれる CertificatePolicies の個数を返します。
     * @return CertificatePolicies の個数
     */
    public int getLength() {
        // The count comes from one full pass over the iterator; an empty list gives 0, and
        // getPolicies then returns an empty array.
        Iterator iterator = certificatPolicies.getCertificatePolicies();
        int i = 0;
        while (iterator.hasNext()) {
            iterator.next();
            i++;
        }
        return i;
    }
}
