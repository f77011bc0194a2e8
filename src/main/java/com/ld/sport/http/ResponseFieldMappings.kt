package com.ld.sport.http
