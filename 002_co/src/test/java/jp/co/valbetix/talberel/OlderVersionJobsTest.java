package jp.co.valbetix.talberel;

/**
 * 両版共通のICカード・暗号処理のテストを旧版の wrapper に対して実行します。
 */
class OlderVersionJobsTest extends WrapperJobsTest {
}
