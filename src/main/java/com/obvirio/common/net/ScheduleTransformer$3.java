/*
 * Declares an empty final class with package access and no members.
 */
package com.obvirio.common.net;

final class ScheduleTransformer$3
{
}
