/*
 * Two constants, OUT and ERR, with no fields or methods.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * 外部ツールの出力の種類（標準出力、標準エラー）です。
 */
public enum StreamType {
    OUT,
    ERR
}
