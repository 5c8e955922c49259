#!/usr/bin/env bash
# Builds the API server stand-in and its TLS certificate (written by the server task).
true
