/*
 * Declares no fields, so a reset response carries no data of its own.
 */
package com.torratra.http.response;

public class IF2_32ResetPasswordResponse {
  // 重置密码
}
