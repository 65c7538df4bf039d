package com.hikvision.park.common.api.bean.w0;

import com.hikvision.park.common.api.bean.response.ChallengeCode;

/**
 * The challenge code as the getChallengeCode endpoint returns it.
 */
public class ChallengeCodeInfo extends ChallengeCode {
}
