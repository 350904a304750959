/*
 * Keeps an ordered list of child ASN.1 objects for constructed types and lets callers add, insert,
 * remove, replace and look them up. Every single-object add, including those coming from the
 * Vector, array and copy paths, ends in addComponent(int, DASN1Object). That method checks the
 * index, skips null and rejects an object equal to this instance. Index lookups return null when
 * out of range, and identifier lookups scan the list in order and return the first match.
 */
package jp.co.seldevex.bf.wrapper.security.coder.asn1;

import java.util.Iterator;
import java.util.Vector;

import jp.co.seldevex.bf.wrapper.security.lang.DIllegalArgumentException;

/**
 * コンストラクタ型を表すクラス<br>
 * コンストラクタ型の実装となるクラスは必ずこのクラスを継承すること
 *
 */
public abstract class DASN1ConstructedObject extends DASN1PrimitiveObject {

	/**
	 * Raw Vector holding DASN1Object references in insertion order; the casts in getComponent and
	 * the add methods rely on nothing else being stored here.
	 */
	private Vector components;

	/**
	 * コンストラクタ<br>
	 * タグ情報のみ設定されるコンストラクタであり、コンポーネントは空となる
	 *
	 * @param identifier タグ情報
	 */
	public DASN1ConstructedObject(DASN1Identifier identifier) {
		super(identifier, true);
		this.components = new Vector();
	}

	/**
	 * コンストラクタ<br>
	 * 引数のVectorには必ずDASN1Objectのインスタンスのみが格納されることを前提としている
	 *
	 * @param identifier タグ情報
	 * @param vec コンポーネント
	 */
	public DASN1ConstructedObject(DASN1Identifier identifier, Vector vec) {
		super(identifier, true);
		this.components = new Vector();
		// Each element of vec is cast to DASN1Object, so any other element type throws
		// ClassCastException; null elements are skipped.
		this.addComponent(vec);
	}

	/**
	 * コンポーネント構造体-コンポーネント数を取得
	 *
	 * @return コンポーネント数
	 */
	public int size() {
		return this.components.size();
	}

	/**
	 * このインスタンスのコンポーネントを取得
	 *
	 * @return コンポーネント
	 */
	public Iterator getComponents() {
		// Iterator over the live list, not a copy; changing the components while iterating makes
		// the Vector iterator fail with ConcurrentModificationException.
		return this.components.iterator();
	}

	/**
	 * このインスタンスのコンポーネントを指定し取得
	 *
	 * @param index コンポーネントのインデックス
	 * @return コンポーネント
	 */
	public DASN1Object getComponent(int index) {
		if ((0 <= index) && (index < this.components.size())) {
			return (DASN1Object) this.components.elementAt(index);
		}
		return null;
	}

	/**
	 * 引数に指定されたコンポーネントで保持するコンポーネントを置換する
	 *
	 * @param cobj コンポーネントが格納されるインスタンス
	 */
	public void copyComponents(DASN1ConstructedObject cobj) {
		if (cobj != null) {
			// Clearing happens before copying, and the same object references are added rather
			// than copies; a null cobj leaves the current components unchanged.
			this.removeAllComponent();
			Iterator it = cobj.getComponents();
			while (it.hasNext()) {
				this.addComponent((DASN1Object) it.next());
			}
		}
	}

	/**
	 * 引数に指定したインスタンスのコンポーネントを追加
	 *
	 * @param obj 追加するインスタンス
	 */
	public void addComponent(DASN1Object obj) {
		if (obj != null) {
			// Using the current size as the index appends at the end and is always within range.
			this.addComponent(this.components.size(), obj);
		}
	}

	/**
	 * 引数に指定したコンポーネントにコンポーネントを追加<br>
	 * Vector内のコンポーネントは必ずDASN1Objectのインスタンスであることを前提とする
	 *
	 * @param objs 追加するインスタンス
	 */
	public void addComponent(Vector objs) {
		if (objs != null) {
			for (int i = 0; i < objs.size(); i++) {
				DASN1Object cObj = (DASN1Object) objs.elementAt(i);
				this.addComponent(cObj);
			}
		}
	}

	/**
	 * 引数に指定したコンポーネントにコンポーネントを追加<br>
	 * 配列にはDASN1Objectのコンポーネントを必ず設定すること
	 *
	 * @param objs 追加するインスタンス
	 */
	public void addComponent(DASN1Object[] objs) {
		if (objs != null) {
			for (int i = 0; i < objs.length; i++) {
				this.addComponent(objs[i]);
			}
		}
	}

	/**
	 * 引数に指定したインスタンスのコンポーネントを追加<br>
	 * このメソッドで追加するインスタンスが自分自身と等しい場合、例外をスローする
	 *
	 * @param index 追加するインデックス
	 * @param obj 追加するインスタンス
	 */
	public void addComponent(int index, DASN1Object obj) {
		if ((0 <= index) && (index <= this.components.size())) {
			if (obj != null) {
				if (this.equals(obj)) {
					throw new DIllegalArgumentException("自分自身のオブジェクトをaddComponentすることはできません。");
				}
				// Later elements shift right: with three components, index 1 puts obj at position
				// 1 and moves the old elements 1 and 2 to 2 and 3; an index equal to size appends.
				this.components.insertElementAt(obj, index);
			}
		} else {
			// An out-of-range index throws even when obj is null.
			throw new DIllegalArgumentException("addComponentのインデックスが不正です");
		}
	}

	/**
	 * 引数で指定されたインデックスのコンポーネントを削除
	 *
	 * @param index 削除するインデックス
	 */
	public void removeComponent(int index) {
		if ((0 <= index) && (index < this.components.size())) {
			this.components.removeElementAt(index);
		}
	}

	/**
	 * 全てのコンポーネントを削除
	 */
	public void removeAllComponent() {
		this.components.removeAllElements();
	}

	/**
	 * 引数で指定された識別子を持つコンポーネントを取得
	 *
	 * @param identifier タグ識別子
	 * @return コンポーネント
	 */
	public DASN1Object getComponent(DASN1Identifier identifier) {
		if (identifier == null) {
			return null;
		}
		DASN1Object obj = null;
		for (int i = 0; i < this.size(); i++) {
			obj = this.getComponent(i);
			// Uses the component's own equals against the identifier, so a match depends on that
			// equals accepting a DASN1Identifier; the first match in list order wins.
			if (obj.equals(identifier)) {
				return obj;
			}
		}
		return null;
	}

	/**
	 * 引数で指定した共通タグを持つコンポーネントを取得
	 *
	 * @param tagValue 共通タグ
	 * @return コンポーネント
	 */
	public DASN1Object getUniversalComponent(int tagValue) {
		DASN1Identifier identifier = new DASN1Identifier(DASN1Class.UNIVERSAL, tagValue);
		return this.getComponent(identifier);
	}

	/**
	 * 引数で指定した文脈指定タグを持つコンポーネントを取得
	 *
	 * @param tagValue 文脈指定タグ
	 * @return コンポーネント
	 */
	public DASN1Object getContentSpecificComponent(int tagValue) {
		DASN1Identifier identifier = new DASN1Identifier(DASN1Class.CONTEXT_SPECIFIC, tagValue);
		return this.getComponent(identifier);
	}
}
